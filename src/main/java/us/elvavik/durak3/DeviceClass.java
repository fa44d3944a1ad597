package us.elvavik.durak3;

/**
 * The Class DeviceClass
 * empty Bluetooth stub
 */
public class DeviceClass {
}

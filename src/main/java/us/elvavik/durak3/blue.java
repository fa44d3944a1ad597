/*
 * Sets up a Bluetooth link through the JSR-82 API and then trades fixed-size byte buffers with the
 * peer on its own thread. start() resets the status flags and runs run(), which does one of three
 * things: it only discovers services (find set), it opens a server on RFCOMM (protocol 1, Server)
 * or L2CAP (protocol 0, Server_L2CAP), or, as a client, it discovers when URL is null and then
 * connects through fast_Client. After the server sends and the client reads a two-byte settings
 * packet, both sides do seven lockstep exchanges. After that they exchange once each time pack_ok
 * is false, timing each exchange in ping. stop() and kill() close every connection, and connect_s,
 * info and wrong_protocol hold the outcome.
 */
package us.elvavik.durak3;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.UUID;
import java.util.Vector;

public class blue implements Runnable
{
    /**
     * Chooses the role in run(): true opens a server and waits for one peer, false connects as a
     * client.
     */
    boolean Server;
    String name;
    /**
     * On a client, one connection URL per found service from find(), indexed by connect_index; on
     * a server, a single entry holding its own address part. stop() sets it to null, so the next
     * client pass discovers again.
     */
    String[] URL;
    /**
     * Buffers used only by send_test and receive_test.
     */
    byte[]data_send_s;
    byte[]data_receive_s;
    /**
     * Set once a connection and its settings packet succeeded; stop() clears it, which ends the
     * exchange loops in run().
     */
    boolean connect_s;
    /**
     * Milliseconds the latest main-loop exchange took.
     */
    long ping;
    /**
     * True after the main loop's latest exchange; the loop trades again only once it is false.
     */
    boolean pack_ok;
    /**
     * Outcome of run(): 0 while pending, 1 when connected, -1 when the attempt failed without a
     * retry.
     */
    byte info;
    byte[]data_send;
    byte[]data_receive;
    Thread thread;
    static byte client_number;
    /**
     * When set, run() only discovers services and does not connect.
     */
    boolean find;
    /**
     * Lets run() retry discovery and connecting after a failure instead of ending.
     */
    boolean autoloop;
    /**
     * True while a server blocks in acceptAndOpen waiting for a peer.
     */
    boolean Accept;
    /**
     * Makes run() and find() leave at their next check; start() clears it.
     */
    boolean Disconnect;
    /**
     * 0 selects L2CAP packets on con, 1 selects RFCOMM streams on con1, in and out; every send and
     * receive branches on it.
     */
    int protocol;
    boolean connect;
    /**
     * Service UUID appended to the localhost URL when a server is opened.
     */
    String CONNECT;
    OutputStream out;
    InputStream in;
    StreamConnection con1;
    L2CAPConnection con;
    StreamConnectionNotifier server2;
    L2CAPConnectionNotifier server;
    LocalDevice local;
    /**
     * Set by kill(); stops discovery loops and retries.
     */
    boolean run_break;
    String deviceName;
    ServiceRecord sr;
    /**
     * Which URL entry fast_Client opens; find() points it at the last found service.
     */
    int connect_index;
    boolean wrong_protocol;
    /**
     * True while run() is active; kill() cancels an inquiry only then.
     */
    boolean run1;
    ServiceListener serv_listener;
    /**
     * Count of service records stored by ServiceListener, held at most at 9.
     */
    int find_service;
    String server_device[];
    /**
     * Attribute IDs; entry 0 (0x100) receives the service name on a server record.
     */
    int attrSet[];
    /**
     * Overwritten in blue_cons from the bluetooth.connected.devices.max property when it is
     * present.
     */
    static byte max_devices=1;
    /**
     * Overwritten in blue_cons from the bluetooth.l2cap.receiveMTU.max property when it is
     * present.
     */
    static short max_receive=48;
    /**
     * Service name to publish; when null, the device's friendly name is used. blue_cons and stop
     * reset it to null.
     */
    String attrValue;
    InquiryListener inq_listener;
    LocalDevice local_device;
    DiscoveryAgent disc_agent;
    Enumeration devices;
    int errorCode[];
    int zero;

    byte first_paket;
    /**
     * True from the start of server setup until its URL is built; run() does not retry a server
     * that failed inside that span.
     */
    boolean server_creating;
    /**
     * index + 1, set by blue_cons.
     */
    byte number;

    /**
     * Same as blue(size, 0): sets default field values, then blue_cons allocates four buffers of
     * size bytes.
     */
    public blue(int size)
    {
        protocol = 0;
        Accept = false;
        number = 0;
        CONNECT = "1020304050d0708093a1b121d1e1f109";
        out = null;
        in = null;
        con1 = null;
        con = null;
        server2 = null;
        Disconnect = false;
        autoloop = false;
        run_break = false;
        wrong_protocol = false;
        run1 = false;
        zero = 0;
        blue_cons(size , (byte)0);
    }

    /**
     * index is stored by blue_cons as number = index + 1.
     */
    public blue(int size , byte index)
    {
        protocol = 0;
        Accept = false;
        number = 0;
        CONNECT = "1020304050d0708093a1b121d1e1f109";
        out = null;
        in = null;
        con1 = null;
        con = null;
        server2 = null;
        Disconnect = false;
        autoloop = false;
        run_break = false;
        wrong_protocol = false;
        run1 = false;
        zero = 0;
        blue_cons(size , index);
    }

    void Client()
    {

    }

    /**
     * Opens an RFCOMM server, publishes its name and blocks until one client connects. It then
     * closes the notifier and sends the settings packet. Any exception clears Accept, connect and
     * connect_s, which run() reads to decide on a retry.
     */
    void Server()
    {
        try
        {
            server_creating = true;
            local = LocalDevice.getLocalDevice();
            local.setDiscoverable(DiscoveryAgent.GIAC);
            // The notifier must exist before getRecord can return its service record.
            server2 = (StreamConnectionNotifier)Connector.open("btspp://localhost:" + CONNECT);
            sr = local.getRecord(server2);
            name =  attrValue;
            if(name==null)name = local.getFriendlyName();

            DataElement data_e = new DataElement(DataElement.STRING, name);

            // Attribute 0x100 is the same ID that find() requests when searching services.
            sr.setAttributeValue(attrSet[0], data_e);
            me = name;

            URL = new String[1];
            URL[0] = sr.getConnectionURL(0, true).substring(8, sr.getConnectionURL(0, true).length());
            URL[0] = URL[0].substring(0, URL[0].indexOf(";"));
            server_creating = false;
            console.add("version: " + LocalDevice.getProperty("bluetooth.api.version"));
            console.add("Accept");
            Accept = true;
            // Blocks until a client connects; Accept stays true meanwhile.
            con1 = server2.acceptAndOpen();
            console.add("Accept ok");

            out = con1.openOutputStream();
            in = con1.openInputStream();

            console.add("Accept out in ok");
            try
            {
                // Closing the notifier stops further accepts, while con1 stays open.
                server2.close();
            }
            catch(Exception e)
            {
            }

            Accept = false;
            console.add("Accept server ok");
            // The server speaks first so that the client's receive_server_info has data to read.
            send_server_info();

            console.add("Accept send info ok");
            console.add("Wait...");
            // send_server_info calls stop() when it fails, which drops the connection.
            connect_s = con1 != null;
        }
        catch(Exception e)
        {
            Accept = false;
            connect = false;
            connect_s = false;
        }
    }

    /**
     * Follows the same steps as Server, but over L2CAP: the peer is reached through con.send and
     * con.receive, so no streams are opened.
     */
    void Server_L2CAP()
    {
        try
        {
            server_creating = true;
            local = LocalDevice.getLocalDevice();
            local.setDiscoverable(DiscoveryAgent.GIAC);
            server = (L2CAPConnectionNotifier)Connector.open("btl2cap://localhost:" + CONNECT);
            sr = local.getRecord(server);
            name =  attrValue;
            if(name==null)name = local.getFriendlyName();

            DataElement data_e = new DataElement(DataElement.STRING, name);

            sr.setAttributeValue(attrSet[0], data_e);
            me = name;

            URL = new String[1];
            URL[0] = sr.getConnectionURL(0, true).substring(10, sr.getConnectionURL(0, true).length());
            URL[0] = URL[0].substring(0, URL[0].indexOf(";"));
            server_creating = false;
            console.add("version: " + LocalDevice.getProperty("bluetooth.api.version"));
            console.add("Accept");
            Accept = true;
            con = server.acceptAndOpen();
            console.add("Accept ok");


            console.add("Accept out in ok");
            try
            {
                server.close();
            }
            catch(Exception e)
            {
            }

            Accept = false;
            console.add("Accept server ok");
            send_server_info();

            console.add("Accept send info ok");
            console.add("Wait...");
            connect_s = con != null;
        }
        catch(Exception e)
        {
            connect = false;
            connect_s = false;
            Accept = false;
        }
    }




    /**
     * Reads device limits into the static fields, then resets discovery state and allocates the
     * four buffers. A missing property keeps the prior value. An exception, such as a parse
     * failure or no Bluetooth stack, is ignored.
     */
    public void blue_cons(int size , byte index)
    {
        try
        {
            local_device = LocalDevice.getLocalDevice();

            if(LocalDevice.getProperty("bluetooth.connected.devices.max")!=null)
                this.max_devices = (byte)Integer.parseInt(LocalDevice.getProperty("bluetooth.connected.devices.max"));
            if(LocalDevice.getProperty("bluetooth.l2cap.receiveMTU.max")!=null)
                this.max_receive = (short)Integer.parseInt(LocalDevice.getProperty("bluetooth.l2cap.receiveMTU.max"));
        }
        catch(Exception exception)
        {
        }
        // For index 0, number is 1.
        number = (byte)(index+1);
        attrSet = new int [1];
        attrSet[0] = 0x100;

        attrValue = null;
        sr = null;
        local = null;
        inq_listener = null;
        serv_listener = null;
        deviceName = null;
        local_device = null;
        disc_agent = null;
        devices = null;
        thread = null;

        URL = null;
        pack_ok = false;
        find = false;

        // Every exchange sends and receives whole buffers of size bytes.
        data_receive = new byte [size];
        data_send = new byte [size];

        data_send_s = new byte [size];
        data_receive_s = new byte [size];
    }

    /**
     * Opens URL[connect_index], picks the protocol from its scheme, opens streams for RFCOMM and
     * reads the server's settings packet. Success leaves connect_s true.
     */
    void fast_Client()
    {
        try
        {
            console.add("Co" + URL[connect_index]);
            // USE L2CAP
            if (URL[connect_index].charAt(2) == 'l')protocol = 0;
            else protocol = 1;

            if(protocol == 1)con1 = (StreamConnection)Connector.open(URL[connect_index]);
            else con = (L2CAPConnection)Connector.open(URL[connect_index]);
            console.add("Connect ok");
            if(protocol == 1)
            {
                out = con1.openOutputStream();
                in = con1.openInputStream();
            }
            console.add("Stream ok");
            receive_server_info();

            // receive_server_info calls stop() when it fails, which drops the connection.
            connect_s = con != null || con1 != null;
        }

        catch(Exception e)
        {
            connect = false;
            connect_s = false;
            return;
        }
    }

    /**
     * Runs a device inquiry and then a service search on each found device, each time waiting on
     * the listener's monitor until its completion callback calls notify(). The records collected
     * by ServiceListener become the parallel arrays server_device (friendly names) and URL. If no
     * record arrived, URL is left unchanged, and run() checks it to decide whether to repeat
     * discovery.
     */
    void find()
    {
        find_service = 0;
        connect_index = 0;

        Vector device_discovery_services;

        try
        {
            local_device = LocalDevice.getLocalDevice();
            disc_agent = local_device.getDiscoveryAgent();
            inq_listener = new InquiryListener(this);
            local_device.setDiscoverable(DiscoveryAgent.GIAC);
            // startInquiry is called while holding the listener's lock, so inquiryCompleted cannot
            // notify before wait() has released it.
            synchronized(inq_listener)
            {
                disc_agent.startInquiry(DiscoveryAgent.GIAC, inq_listener);
                try
                {
                    inq_listener.wait();
                }
                catch(InterruptedException e)
                {
                    connect = false;
                    connect_s = false;
                    return;
                }
            }

            // If kill() ran during the inquiry, everything is closed and no service search is
            // made.
            if(run_break)
            {
                stop();
                return;
            }

            device_discovery_services = inq_listener.devices;
            devices = device_discovery_services.elements();

            // Requests attribute 0x100 in each record, matching what a server sets.
            int attrs[] = {0x100};
            serv_listener = new ServiceListener(this, this);
            // Room for ten records; servicesDiscovered keeps find_service at most 9.
            serv_listener.records = new ServiceRecord[10];
            UUID uuids[] = null;
            while(devices.hasMoreElements() && !run_break)
            {
                if(Disconnect) break;
                synchronized(serv_listener)
                {
                    disc_agent.searchServices(attrs, uuids, (RemoteDevice)devices.nextElement(), serv_listener);
                    try
                    {
                        serv_listener.wait();
                    }
                    catch(InterruptedException e)
                    {
                        connect = false;
                        connect_s = false;
                        return;
                    }
                }
            }
        }
        catch(Exception e)
        {
            connect_s = false;
            connect = false;
            return;
        }

        if(serv_listener.records == null || serv_listener.records[0] == null) return;
        try
        {
            server_device = new String[find_service];
            for(int j = 0; j < find_service; j++)
            {
                // getFriendlyName(true) asks the remote device, so it can block or throw; a
                // failure here returns before URL is replaced.
                server_device[j] = serv_listener.records[j].getHostDevice().getFriendlyName(true);
            }
            URL = new String[find_service];
            for (int j = 0; j < find_service; j++)
            {
                // Security level 0 and mustBeMaster false: the URL asks for no authentication or
                // encryption and no master role.
                URL[j] = serv_listener.records[j].getConnectionURL(0, false);
            }
            // fast_Client will open the last found service, e.g. with three records connect_index
            // is 2.
            connect_index = find_service - 1;
            console.add("" + URL[0]);

        }
        catch(Exception e)
        {
            return;
        }
        console.add("o = " + find_service);
    }

    final void go()
    {

    }

    /**
     * Like stop(), closes every connection and clears connect and connect_s. It also sets
     * run_break so that run() and find() do not retry, and it cancels a running inquiry. It keeps
     * the references that stop() nulls, so disc_agent and inq_listener are still there for
     * cancelInquiry.
     */
    void kill()
    {

        run_break = true;
        try
        {
            // Each close sits in its own try, so a null or already closed object does not skip the
            // rest.
            in.close();
        }
        catch(Exception exception)
        {
        }
        try
        {
            out.close();
        }
        catch(Exception exception)
        {
        }
        try
        {
            con.close();
        }
        catch(Exception exception)
        {
        }
        try
        {
            con1.close();
        }
        catch(Exception exception)
        {
        }
        try
        {server2.close();}
        catch(Exception e)
        {
        }
        try
        {
            server.close();
        }
        catch(Exception e)
        {
        }

        connect = false;
        connect_s = false;
        if(find)
        {
            if(run1)
                try
                {
                    if(disc_agent != null)
                        disc_agent.cancelInquiry(inq_listener);
                }
                catch(Exception e)
                {
                }
        }
    }

    /**
     * Reads one packet into data. On end of stream or any exception it calls stop() and returns
     * false.
     */
    final boolean receiveData(byte data[]) // Принимаем входящие данные
    {
        boolean flag = false;
        try
        {
            if(protocol == 0)
            {
                con.receive(data);
            }
            else
            if(in.read(data) == -1)
            {
                stop();
                return flag;
            }
            flag = true;
        }
        catch(Exception exception)
        {
            stop();
        }
        return flag;
    }

    /**
     * Reads the server's first packet, putting byte 0 into Game.my_mult_level and byte 1 into
     * Game.max_kill, mirroring send_server_info. Failure logs and calls stop().
     */
    void receive_server_info()
    {
        pack_ok = false;
        try
        {
            if(protocol == 0)
            {
                con.receive(data_receive);
            }
            else
                in.read(data_receive);
            Game.my_mult_level = data_receive[0];
            Game.max_kill = data_receive[1];
        }
        catch(Exception e)
        {
            console.add("receive_server_info error");
            stop();
        }
    }

    /**
     * Reads one packet into data_receive_s on the current protocol.
     */
    void receive_test()// Принимаем входящие данные
    {
        try
        {
            if(protocol == 0)
            {
                con.receive(data_receive_s);
            }
            else
                in.read(data_receive_s);
        }
        catch(Exception e)
        {
            // намеренно вызывает исключение
            errorCode[0] = 2 / zero;
            return;
        }
    }

    /**
     * Thread body. It loops while restart is set, and each pass either only discovers or builds
     * one connection, handshakes and exchanges until the link drops. A failure with autoloop set
     * stops everything, toggles a server's protocol and starts a new pass. Without autoloop, info
     * becomes -1 and wrong_protocol true.
     */
    public final void run()
    {
        boolean restart = true;
        server_creating = false;
        run_break = false;
        info = 0;
        wrong_protocol = false;
        run1 = true;
        while(restart)
        {

            restart = false;
            find_service = 0;

            if(find)
            {
                // Repeats discovery until a URL is found, unless kill(), Disconnect or a cleared
                // autoloop ends it.
                do
                {
                    try
                    {
                        find();

                    }
                    catch(Exception e){};
                }
                while(URL == null && !run_break && autoloop && !Disconnect);
            }
            else
            {
                first_paket = 1;
                if(Server)
                {
                    // protocol 1 serves RFCOMM; anything else serves L2CAP.
                    if(protocol == 1)Server();
                    else
                    Server_L2CAP();
                }
                else
                {
                    // With no URL, the client discovers first; find is set meanwhile so kill() can
                    // cancel the inquiry.
                    if(URL == null)
                    {
                        find = true;
                        do
                        {
                            try
                            {
                                find();

                            }
                            catch(Exception e){};
                        }
                        while(URL == null && !run_break && autoloop && !Disconnect);
                        find = false;
                    }
                    // Runs even when discovery found nothing; URL is then null, the open throws
                    // and connect_s stays false.
                    fast_Client();
                }

                // Retries only when the attempt failed, autoloop is on and no stop was asked for.
                // A server that failed before finishing setup (server_creating still true) is not
                // retried.
                if((!connect_s && autoloop && !run_break && !Disconnect) && !(Server && server_creating == true))
                {
                    // What a failed try left open is closed first.
                    stop();
                    URL = null;
                    // A server alternates between L2CAP and RFCOMM on each retry, e.g. after
                    // protocol 0 fails the next pass tries 1; a client takes its protocol from the
                    // next URL instead.
                    if(Server)
                    {
                        if(protocol == 0)
                        {
                            protocol = 1;
                        }
                        else{
                            protocol = 0;
                        }
                    }
                    try
                    {
                        Thread.sleep(7);
                    }
                    catch(Exception k){};
                    restart = true;
                    continue;
                }
                if(!connect_s)
                {
                    info = -1;
                    wrong_protocol = true;
                }
                // Seven warm-up exchanges of data_send and data_receive, 7 ms apart, test the link
                // before info reports it connected.
                if(connect_s)
                {
                    byte[]data = data_receive;
                    byte[]data1 = data_send;
                    int j1=0;
                    while(j1 < 7 && connect_s)
                    {
                        try
                        {
                            Thread.sleep(7);
                            // The server sends first and the client receives first, so one side
                            // writes while the other reads; if both received first, both would
                            // block.
                            if(Server)
                            {
                                if(protocol == 0)
                                {
                                    con.send(data1);
                                    con.receive(data);
                                }
                                else
                                {
                                    out.write(data1);
                                    out.flush();
                                    if(in.read(data) == -1)
                                    {
                                        stop();
                                        break;
                                    }
                                }
                            }
                            else
                            if(protocol == 0)
                            {
                                con.receive(data);
                                con.send(data1);
                            }
                            else
                            if(in.read(data) == -1)
                            {
                                stop();
                                break;
                            }
                            else
                            {
                                out.write(data1);
                                out.flush();
                            }
                            j1++;
                        }
                        catch(Exception e)
                        {
                            stop();
                            break;
                        }
                    }

                    // A drop during warm-up is retried the same way as a failed connect.
                    if(!connect_s && autoloop && !run_break && !Disconnect)
                    {
                        URL = null;
                        if(Server)
                        {
                            if(protocol == 0)
                            {
                                protocol = 1;
                            }
                            else{
                                protocol = 0;
                            }
                        }
                        try
                        {
                            Thread.sleep(7);
                        }
                        catch(Exception k){};
                        restart = true;
                        continue;
                    }
                    if(!connect_s)
                    {
                        info = -1;
                        wrong_protocol = true;
                    }
                    else info = 1;
                    // Main exchange loop; it ends when stop() clears connect after an I/O error or
                    // end of stream.
                    connect = connect_s;
                    pack_ok = false;
                    while(connect)
                    {
                        // Leaves run() directly, skipping the stop() below.
                        if(Disconnect) return;
                        try
                        {
                            Thread.sleep(7);
                        }
                        catch(Exception e)
                        {
                            stop();
                            continue;
                        }
                        // Trades a packet only while pack_ok is false. After success pack_ok stays
                        // true, so the loop idles in 7 ms sleeps until pack_ok is cleared again.
                        if(pack_ok == false)
                        {
                            long i_time = System.currentTimeMillis();
                            if(Server)
                            { // Сервер

                                try
                                {
                                    if(protocol == 0)
                                    {
                                        con.send(data_send);
                                        con.receive(data);
                                    }
                                    else
                                    {
                                        out.write(data_send);
                                        out.flush();
                                        if(in.read(data) == -1)
                                        {
                                            stop();
                                            continue;
                                        }
                                    }
                                    pack_ok = true;
                                }
                                catch(Exception cause)
                                {
                                    console.add("server error");
                                    stop();
                                    continue;
                                }
                                // On the server, ping covers the send plus the blocking receive,
                                // one round trip.
                                ping = System.currentTimeMillis() - i_time;
                                continue;
                            }
                            // Клиент
                            try
                            {
                                if(protocol == 0)
                                {
                                    con.receive(data);
                                    con.send(data1);
                                }
                                else
                                {
                                    if(in.read(data) == -1)
                                    {
                                        stop();
                                        continue;
                                    }
                                    out.write(data1);
                                    out.flush();
                                }
                                pack_ok = true;
                            }
                            catch(Exception e)
                            {
                                console.add("client error");
                                stop();
                                continue;
                            }
                            // On the client, ping covers the wait for the server's packet plus the
                            // send.
                            ping = System.currentTimeMillis() - i_time;
                            continue;
                        }
                    }
                }
                // Reached after a failure without retry or when the exchange loop ends; releases
                // everything before run() ends.
                stop();
                connect = false;
                find = false;
            }
            find = false;
            run1 = false;
        }
    }

    /**
     * Writes data1 as one packet; on failure it calls stop() and returns false.
     */
    final boolean sendData(byte data1[])
    {
        boolean flag;

        try
        {
            if(protocol == 0)
            {
                con.send(data1);
            }
            else
            {
                out.write(data1);
                out.flush();
            }
            flag = true;
        }
        catch(Exception exception)
        {
            stop();
            flag = false;
        }
        return flag;
    }

    /**
     * Puts Game.my_mult_level and Game.max_kill (cast to byte) into bytes 0 and 1 of data_send and
     * sends the whole buffer as the first packet; the client reads it in receive_server_info.
     */
    void send_server_info()
    {
        pack_ok = false;
        data_send[0] = Game.my_mult_level;
        data_send[1] = (byte)Game.max_kill;
        try
        {
            if(protocol == 0)
            {
                con.send(data_send);
            }
            else
            {
                out.write(data_send);
                out.flush();
            }
        }
        catch(Exception e)
        {
            console.add("send_server_info error");
            stop();
        }
    }

    /**
     * Sends data_send_s as one packet on the current protocol.
     */
    void send_test()// Отправляем тестовые данные
    {

        try
        {
            if(protocol == 0)
            {
                con.send(data_send_s);
            }
            else
            {
                out.write(data_send_s);
                out.flush();
            }
        }
        catch(Exception e)
        {
            // намеренно вызывает исключение
            errorCode[0] = 2 / zero;
            return;
        }
    }

    /**
     * Clears the stop and status flags, then runs run() on a new thread. Server, protocol, find,
     * autoloop and URL must be set before the call, since run() reads them at once.
     */
    public void start()
    {
        Disconnect = false;
        server_creating = false;
        wrong_protocol = false;
        thread = null;
        connect_s = false;
        connect = false;
        info = 0;
        wrong_protocol = false;
        thread = new Thread(this);
        thread.start();
        run1 = true;
    }

    /**
     * Clears connect and connect_s first so the loops in run() end. It then closes the streams,
     * connections and both notifiers, each in its own try, and drops every Bluetooth reference.
     * Nulling URL makes the next client pass in run() discover again.
     */
    public void stop()
    {
        connect_s = false;
        connect = false;
        try
        {
            in.close();
        }
        catch(Exception exception)
        {
        }
        try
        {
            out.close();
        }
        catch(Exception exception)
        {
        }
        try
        {
            con.close();
        }
        catch(Exception exception)
        {
        }
        try
        {
            con1.close();
        }
        catch(Exception exception)
        {
        }
        try
        {
            server.close();
        }
        catch(Exception exception)
        {
        }
        try
        {
            server2.close();
        }
        catch(Exception exception)
        {
        }

        try
        {
            con.close();
        }
        catch(Exception exception)
        {
        }
        try
        {
            con1.close();
        }
        catch(Exception exception)
        {
        }
        con = null;
        con1 = null;
        find = false;
        pack_ok = false;
        server = null;
        server2 = null;

        attrValue = null;
        sr = null;
        local = null;

        inq_listener = null;
        serv_listener = null;
        deviceName = null;
        local_device = null;
        disc_agent = null;
        devices = null;

        URL = null;
    }
    /**
     * Name published by the latest server, set in Server and Server_L2CAP.
     */
    String me;


    /**
     * Collects the remote devices found by an inquiry, without duplicates, and wakes find() when
     * the inquiry completes.
     */
    final class InquiryListener
    implements DiscoveryListener
    {

        public final void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass)
        {
            // devices here is this listener's own Vector, which hides the outer Enumeration field
            // of the same name.
            if(!devices.contains(remoteDevice))
            {
                devices.addElement(remoteDevice);
            }
        }

        public final void serviceSearchCompleted(int i, int j)
        {
        }

        public final void servicesDiscovered(int i, ServiceRecord aservicerecord[])
        {
        }

        public final void inquiryCompleted(int i)
        {
            // notify() needs the monitor that find() waits on.
            synchronized(this)
            {
                notify();
            }
        }

        public Vector devices;

        /**
         * The argument is not stored.
         */
        public InquiryListener(blue flood1)
        {
            devices = new Vector();
        }
    }


    /**
     * Stores the first service record of each search in records and wakes find() when a search
     * completes.
     */
    final class ServiceListener
    implements DiscoveryListener
    {

        public final void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass)
        {
        }

        public final void serviceSearchCompleted(int i, int j)
        {
            synchronized(this)
            {
                notify();
            }
        }

        public final void servicesDiscovered(int i, ServiceRecord aservicerecord[])
        {
            // Only aservicerecord[0] is kept. After nine records the count stays at 9, so any
            // later record overwrites index 9.
            records[__owner.find_service] = aservicerecord[0];
            __owner.find_service++;
            if(__owner.find_service > 9)
                __owner.find_service = 9;
        }

        private final blue __owner;
        public ServiceRecord records[];

        /**
         * Only flood2 is kept, as the owner whose find_service is counted.
         */
        public ServiceListener(blue flood1, blue flood2)
        {
            __owner = flood2;
        }
    }
}

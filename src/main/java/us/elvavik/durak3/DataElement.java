package us.elvavik.durak3;

/**
 * The Class DataElement.
 * ONLY STRING
 */
public class DataElement {
	
	/**
	 * The Constant STRING.
	 */
	static int STRING = 0;
	
	/**
	 * new Object.
	 * 
	 * stub, params are ignored
	 * @param d a Object
	 * @param o a Object
	 */
	DataElement(int d, Object o ) {
		
	}
}

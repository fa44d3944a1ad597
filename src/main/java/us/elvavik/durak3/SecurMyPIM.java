/*
 * MesGetTelBookFromTel resets the counter, allocates two 255-slot arrays for numbers and names,
 * and returns a new 255-element array of nulls; Wait does nothing.
 */
package us.elvavik.durak3;

public class SecurMyPIM {

    Secur_Dem s;
  
    String tell_from_tel_number[];
    String tell_from_tel_name[];

    int str_ret_n = 0;
    final int lenQ = 255;

	public SecurMyPIM (Secur_Dem s){
		this.s = s;
    }
	
	private final void Wait (int ms) {
	}

	public final String[] MesGetTelBookFromTel()  {
		str_ret_n = 0;
		Wait(0);
		
		tell_from_tel_number = new String[255];
		tell_from_tel_name = new String[255];
   
		return new String[255];
}

}

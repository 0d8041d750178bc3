package p12f.exe.pasarelapagos.objects;

/**
 * State of a payment; finantialOrg is the financial org of an online payment.
 */
public class Estado {
	public static final String INICIALIZADO = "INICIALIZADO";
	public static final String PAGADO = "PAGADO";
	public static final String NO_PAGADO = "NO_PAGADO";
	public static final String ANULADO = "ANULADO";

	/**
	 * One of the four constants above; a newly initialized payment is INICIALIZADO.
	 */
	public String codigo;
	public String finantialOrg;
}

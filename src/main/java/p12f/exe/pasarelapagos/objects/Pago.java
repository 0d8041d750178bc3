/*
 * A payment: id, details, concepts, descriptions by language and its file.
 */
package p12f.exe.pasarelapagos.objects;

import java.util.List;
import java.util.Map;

public class Pago {
	public String id;
	public DatosPago datosPago;
	public List conceptos;
	/** descriptions by language */
	public Map descripcion;
	public Expediente expediente;
}

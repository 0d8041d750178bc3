package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshaller;
import com.ejie.r01f.xml.marshalling.XOMarshallerException;

/**
 * Result of a client API operation: whether it went well, its answer (XML or a message) and the operation's name.
 */
public class OperationResult {
	/**
	 * Both parts are created up front, so a new result never starts with null parts.
	 */
	public Resultado resultado = new Resultado();
	public OperationData operationData = new OperationData();

	public static class Resultado {
		public boolean resultadoOK;
		/**
		 * On success, the answered object's XML (read it with that type's getObject), or null. On
		 * refusal, the reason text.
		 */
		public String returnValue;
	}
	public static class OperationData {
		public String function;
	}

	public String toXML() throws XOMarshallerException {
		return XOMarshaller.toXML(this);
	}
	public static OperationResult getObject(final String xml) throws XOMarshallerException {
		return XOMarshaller.getObject(xml, OperationResult.class);
	}
}

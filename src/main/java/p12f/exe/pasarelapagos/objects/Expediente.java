package p12f.exe.pasarelapagos.objects;

/**
 * The file (expediente) a payment belongs to.
 */
public class Expediente {
}

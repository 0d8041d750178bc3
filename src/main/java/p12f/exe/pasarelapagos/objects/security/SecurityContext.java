package p12f.exe.pasarelapagos.objects.security;

/**
 * The caller's security context, handed on to the gateway.
 */
public class SecurityContext {
}

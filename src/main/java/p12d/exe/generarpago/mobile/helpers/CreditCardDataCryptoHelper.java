/*
 * Builds a fixed-width block from a card number and expiry, then encrypts it with triple DES under
 * a key formed from two configured key parts, returning hex or plain output depending on
 * configuration.
 */
package p12d.exe.generarpago.mobile.helpers;

import com.ejie.r01f.util.StringUtils;
import com.ejie.r01f.xmlproperties.XMLProperties;

import org.bouncycastle.util.encoders.Hex;

import p12f.exe.pasarelapagos.security.crypto.TripleDESEBCDICCryptoHelper;

/**
 * Utility class para cifrar datos de tarjetas de crédito. Contiene
 * información de conversión XOR 3DES.
 */
public class CreditCardDataCryptoHelper {

	public static String getEncryptedData(final String creditCardNumber,final String creditCardUser, final String creditCardYear,final String creditCardMonth) throws Exception {
		
	    // The number is right-padded with spaces to 20 characters; "20", the year and the month
	    // are appended, so year "27" and month "05" add "2705", and the block is padded to 32.
	    String numeroTarjeta = StringUtils.rPadWithChar(creditCardNumber, ' ', 20);
		String encriptar = numeroTarjeta + "20" + creditCardYear + creditCardMonth;
		encriptar = StringUtils.rPadWithChar(encriptar, ' ', 32);
		
		String clave1 = XMLProperties.getProperty("p12d","efMobileConf/clave1");
		String clave2 = XMLProperties.getProperty("p12d","efMobileConf/clave2");
		String encType = XMLProperties.getProperty("p12d","efMobileConf/encType");
	    // The two key parts are XORed and the bytes hex-encoded in upper case; this string is the
	    // key passed to either encrypt method.
	    String claveFinal = (new String(Hex.encode(TripleDESEBCDICCryptoHelper.doXOR(clave1,clave2)))).toUpperCase();	 		    	
	    TripleDESEBCDICCryptoHelper encrypter = new TripleDESEBCDICCryptoHelper();
	
	    // Only an encType of "hex", in any letter case, selects encryptHEX; a missing or other
	    // value falls through to encrypt.
	    if ((encType != null) && (encType.equalsIgnoreCase("hex")))
	    	return  encrypter.encryptHEX(claveFinal, encriptar);
		else
			return encrypter.encrypt(claveFinal, encriptar);
	    
}
}

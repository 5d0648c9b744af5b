/*
 * Encrypts and decrypts strings with AES, moving the cipher text around as Base64. The key comes
 * from the application's package name, cut or repeated to exactly 16 characters. getKey uses that
 * 16-character string as is, while getAltKey, used by both encrypt and decrypt, doubles it to 32
 * bytes. One shared instance is kept, and every getInstance call stores the caller's Context on
 * it, which the key methods then read. Text from encrypt only decrypts under the same package
 * name.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipherHelper {

    Context context;
    /**
     * Created on the first getInstance call and reused after that, so all callers share one object
     * and its latest Context.
     */
    static AesCipherHelper instance = null;

    private int cacheSize=5*1024*1024; // 5MB

    public static AesCipherHelper getInstance(Context context)
    {
        if(instance!=null)
        {
            // The previous caller's Context is replaced, so key derivation always reads the most
            // recent one.
            instance.context = context;
            return instance;
        }
        instance= new AesCipherHelper(context);
        return instance;
    }

    private byte[] getKeyBytes() {

        String packageName = context.getApplicationContext().getPackageName();
        byte[]keyBytes;

        // Names of 16 characters skip both branches and are used unchanged.
        if(packageName.length()>16)
        {
            packageName =  packageName.substring(0,16) ;
        }
        else if(packageName.length()<16)
        {
            // For example, the 6-character "com.ex" gives 16/6 = 2 passes, growing to 12 and then
            // 24 characters before the trim below leaves "com.excom.excom.". Each length from 1 to
            // 15 reaches at least 16 within these passes.
            int multiples = 16/(packageName.length());

            for(int i=0; i<multiples;i++)
            {
                if(packageName.length()<16)
                {
                    packageName = packageName + packageName;
                }
                else
                {
                    break;
                }
            }

            if(packageName.length()>16)
            {
                packageName = packageName.substring(0,16);
            }

        }

        // The platform default charset is used here, so one byte per character only holds for
        // ASCII names.
        keyBytes = packageName.getBytes();


        return keyBytes;

    }

    public Key getKey()
    {
        return new SecretKeySpec(getKeyBytes(), "AES");
    }

    public Key getAltKey()
    {
        return new SecretKeySpec(getAltKeyBytes(), "AES");
    }

    private AesCipherHelper(Context context)
    {
        this.context = context;
    }

    public String encrypt(String textToEncrypt) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] bytesToEncrypt = textToEncrypt.getBytes();

        // A bare "AES" picks the provider's default mode and padding, and decrypt must request the
        // same transformation for the bytes to round-trip.
        Cipher aesCipher = Cipher.getInstance("AES");
        aesCipher.init(Cipher.ENCRYPT_MODE, getAltKey());

        // Base64.DEFAULT inserts line breaks into long output; decrypt reads them back with the
        // same flag.
        return Base64.encodeToString(aesCipher.doFinal(bytesToEncrypt), Base64.DEFAULT);
    }

    public String decrypt(String textToDecrypt) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] bytesToDecrypt = Base64.decode(textToDecrypt, Base64.DEFAULT);

        Cipher aesCipher = Cipher.getInstance("AES");
        aesCipher.init(Cipher.DECRYPT_MODE, getAltKey());
        byte[] bytesDecrypted = aesCipher.doFinal(bytesToDecrypt);

        // The platform default charset mirrors the getBytes call in encrypt.
        return new String(bytesDecrypted);

    }

    public byte[] getAltKeyBytes() {

        String packageName = context.getApplicationContext().getPackageName();
        byte[]keyBytes;

        if(packageName.length()>16)
        {
            packageName =  packageName.substring(0,16) ;
        }
        else if(packageName.length()<16)
        {
            int multiples = 16/(packageName.length());

            for(int i=0; i<multiples;i++)
            {
                if(packageName.length()<16)
                {
                    packageName = packageName + packageName;
                }
                else
                {
                    break;
                }
            }

            if(packageName.length()>16)
            {
                packageName = packageName.substring(0,16);
            }

        }

        // the 16-character base doubled gives a 32-byte key
        keyBytes = (packageName+packageName).getBytes();


        return keyBytes;

    }

}

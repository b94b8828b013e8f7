package helpers;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import utils.AppUtils;

/**
 * Decrypts the database update files: AES/CBC/PKCS5Padding, the key being the UTF-8 bytes of the
 * app's string resource named keyName, the 16-byte IV first in the file.
 */
public class CryptoUtils {

    public static void decryptFile(File encrypted, File decrypted, String keyName) throws IOException, GeneralSecurityException {
        Context context = AppUtils.getContext();
        String key = context.getString(context.getResources().getIdentifier(keyName, "string", context.getPackageName()));
        byte[] data = Files.readAllBytes(encrypted.toPath());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(data, 0, 16));
        try (OutputStream out = new FileOutputStream(decrypted)) {
            out.write(cipher.doFinal(data, 16, data.length - 16));
        }
    }
}

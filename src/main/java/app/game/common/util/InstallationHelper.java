/*
 * Provides an identifier that lasts for the installation. If the file INSTALLATION is missing from
 * the app's files directory, a random UUID string is written to it. The whole file is then read
 * back as UTF-8 and cached in a static field for later calls.
 */
package app.game.common.util;

import com.meta.common.base.LibApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A UUID written to a private file on first use: one per installation. */
public class InstallationHelper {
    private static String id;

    public static synchronized String getInstallationId() {
        if (id != null) return id;
        File f = new File(LibApp.INSTANCE.getContext().getFilesDir(), "INSTALLATION");
        try {
            if (!f.exists()) {
                try (FileOutputStream out = new FileOutputStream(f)) {
                    out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
                byte[] b = new byte[(int) in.length()];
                in.readFully(b);
                id = new String(b, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // id stays null here, so a later call tries the file again.
            return null;
        }
        return id;
    }
}

package com.selvelix.secrets;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The admin export: its report, the encrypted SQL file and its way back to the categories. */
public class DashboardTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void reportAndExportOfTheContentEncrypted() throws Exception {
        database();
        DashboardActivity screen = start(DashboardActivity.class, new Intent(context, DashboardActivity.class));
        String report = ((TextView) screen.findViewById(R.id.tv_crypt)).getText().toString();
        assertTrue(report.contains("DB_NAME = secrets.db"));
        assertTrue(report.contains("SIZE POST : 12\nSIZE CATEGORY : 5"));
        assertTrue(report.contains("CREATE TABLE \"post\""));

        Button button = (Button) screen.findViewById(R.id.buttonCrypt);
        button.performClick();
        String finish = context.getString(R.string.finish);
        for (int i = 0; i < 200 && !button.getText().toString().startsWith(finish); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(button.getText().toString().matches(finish + " \\d+ " + context.getString(R.string.ms)));

        List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(),
                "com.selvelix.secrets/db/secrets.db.sql").toPath());
        int categories = 0;
        int posts = 0;
        String post9 = null;
        for (String line : lines) {
            categories += line.startsWith("INSERT INTO `category` VALUES") ? 1 : 0;
            posts += line.startsWith("INSERT INTO `post` VALUES") ? 1 : 0;
            post9 = line.startsWith("INSERT INTO `post` VALUES ( 9,") ? line : post9;
        }
        assertEquals(5, categories);
        assertEquals(12, posts);
        // Quoted values of post 9: tags, title, text.
        String text = post9.split("'")[5];
        assertEquals("Use sunscreen every day  even when it is cloudy.", decrypt(text));
    }

    @Test
    public void backUpAndHomeLeadToTheCategories() throws Exception {
        database();
        for (int way = 0; way < 3; way++) {
            DashboardActivity screen = start(DashboardActivity.class, new Intent(context, DashboardActivity.class));
            if (way == 0) {
                screen.onBackPressed();
            } else if (way == 1) {
                Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    if (toolbar.getChildAt(i) instanceof ImageButton) {
                        toolbar.getChildAt(i).performClick();
                    }
                }
            } else {
                shadowOf(screen).clickMenuItem(R.id.action_home);
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(CategoriesActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
    }

    private static String decrypt(String text) throws Exception {
        byte[] data = Base64.getDecoder().decode(text);
        byte[] key = MessageDigest.getInstance("SHA-256").digest("YOUR_DB_PASSWORD".getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }
}

/*
 * Checks the dashboard's admin report and its SQL export, and that the screen leads back to the
 * categories. The first test writes an apostrophe into post 2's tags and opens the dashboard. It
 * reads the report and presses the export button through export(), which waits until the button's
 * label stops showing the loading text. It then imports the written script into a fresh in-memory
 * database and decrypts one post's content with decrypt(). Last, it puts a plain file where the
 * export folder should be, so a second export must fail. The second test leaves the dashboard
 * three ways and expects CategoriesActivity each time.
 */
package com.selvelix.secrets;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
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
    public void reportAndExportOfTheContentEncryptedOrItsFailure() throws Exception {
        // The tag gets a single quote so the export has to escape one; the import at the end
        // proves the escaping worked.
        database().getWritableDatabase().execSQL("UPDATE post SET po_tags = ? WHERE po_id = 2", new Object[]{"morning's"});
        DashboardActivity screen = start(DashboardActivity.class, new Intent(context, DashboardActivity.class));
        String report = ((TextView) screen.findViewById(R.id.tv_crypt)).getText().toString();
        assertTrue(report.contains("DB_NAME = secrets.db"));
        // The counts must appear in this order, posts first, on consecutive lines.
        assertTrue(report.contains("SIZE POST : 12\nSIZE CATEGORY : 5"));
        assertTrue(report.contains("CREATE TABLE \"post\""));
        // The successful label is the finish string, the elapsed milliseconds and the ms string;
        // \d+ accepts any duration.
        assertTrue(export(screen).matches(context.getString(R.string.finish) + " \\d+ " + context.getString(R.string.ms)));

        // The script imports whole, an apostrophe included.
        File folder = new File(Environment.getExternalStorageDirectory(), "com.selvelix.secrets/db");
        String script = new String(Files.readAllBytes(new File(folder, "secrets.db.sql").toPath()), StandardCharsets.UTF_8);
        // Importing into a new in-memory database means only the script's own statements create
        // the tables and rows counted below.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(":memory:", null,
                SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        // Splitting on ";\n" requires every statement to end with a semicolon followed by a
        // newline; a semicolon without a newline after it stays inside its statement.
        for (String statement : script.split(";\n")) {
            db.execSQL(statement);
        }
        assertEquals(5, DatabaseUtils.queryNumEntries(db, "category"));
        assertEquals(12, DatabaseUtils.queryNumEntries(db, "post"));
        assertEquals("morning's", DatabaseUtils.stringForQuery(db, "SELECT po_tags FROM post WHERE po_id = 2", null));
        // Post 9's content is checked because it is written to the script encrypted and must
        // decrypt to the shipped text.
        String text = DatabaseUtils.stringForQuery(db, "SELECT po_content FROM post WHERE po_id = 9", null);
        assertEquals("Use sunscreen every day  even when it is cloudy.", decrypt(text));

        // A file where the folder should be: the write fails, and the button says so.
        new File(folder, "secrets.db.sql").delete();
        folder.delete();
        // createNewFile returns true only when nothing already sits at that path, so the folder is
        // known to be gone.
        assertTrue(folder.createNewFile());
        screen = start(DashboardActivity.class, new Intent(context, DashboardActivity.class));
        // The failure label only has to begin with the export_failed string; anything after it is
        // not checked.
        assertTrue(export(screen).startsWith(context.getString(R.string.export_failed)));
    }

    /**
     * Clicks export and polls the label up to 200 times, 50 ms apart, so up to about 10 seconds.
     * idle() runs between checks so the export's result can reach the button. If the label still
     * reads loading after the last check, that text is returned and the caller's assertion fails.
     */
    private String export(DashboardActivity screen) throws Exception {
        Button button = screen.findViewById(R.id.buttonCrypt);
        button.performClick();
        String loading = context.getString(R.string.loading);
        for (int i = 0; i < 200 && button.getText().toString().equals(loading); i++) {
            Thread.sleep(50);
            idle();
        }
        return button.getText().toString();
    }

    @Test
    public void backUpAndHomeLeadToTheCategories() throws Exception {
        database();
        // Each pass starts a new dashboard: pass 0 presses back, pass 1 taps the toolbar's
        // navigation button, pass 2 picks the home menu item.
        for (int way = 0; way < 3; way++) {
            DashboardActivity screen = start(DashboardActivity.class, new Intent(context, DashboardActivity.class));
            if (way == 0) {
                screen.onBackPressed();
            } else if (way == 1) {
                Toolbar toolbar = screen.findViewById(R.id.toolbar);
                // Every ImageButton child of the toolbar is clicked; the navigation icon is the
                // one expected among them.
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
            // Besides opening the categories, the dashboard must finish itself, so back does not
            // return to it.
            assertTrue(screen.isFinishing());
        }
    }

    /**
     * Reads the export's format: Base64 of a 16-byte IV followed by AES/CBC ciphertext. The key is
     * the SHA-256 of the password string, 32 bytes, so AES-256. Example: post 9's text is 48 UTF-8
     * bytes; PKCS5 padding adds a full block, giving 64 bytes of ciphertext, 80 bytes with the IV
     * and 108 Base64 characters. java.util.Base64's basic decoder rejects line breaks, so the
     * stored text must be unwrapped.
     */
    private static String decrypt(String text) throws Exception {
        byte[] data = Base64.getDecoder().decode(text);
        byte[] key = MessageDigest.getInstance("SHA-256").digest("YOUR_DB_PASSWORD".getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }
}

/*
 * Checks KeyUtils' pure mappings: a document type's pair, suffix, share name and generated default
 * name, plus the shape and uniqueness of generated keys.
 */
package cc.norsavio.mobile.excel.app.Untils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** Document types come in pairs sharing one format; keys name the stored JSON files. */
public class KeyUtilsTest {

    @Test
    public void typesPairUpAndShareOneSuffix() {
        // Types pair up as 1–2, 3–4 and 7–8, and either member gives the pair. Type 9 stands alone
        // and type 0 gives an empty list.
        assertEquals(Arrays.asList(1, 2), KeyUtils.getDocTypes(2));
        assertEquals(Arrays.asList(3, 4), KeyUtils.getDocTypes(3));
        assertEquals(Arrays.asList(7, 8), KeyUtils.getDocTypes(8));
        assertEquals(Collections.singletonList(9), KeyUtils.getDocTypes(9));
        assertEquals(Collections.emptyList(), KeyUtils.getDocTypes(0));

        // Indexed by type: types 0 and 10 give an empty suffix.
        String[] suffixes = {"", ".xlsx", ".xlsx", ".docx", ".docx", ".pptx", ".pptx", ".pdf", ".pdf", ".png", ""};
        for (int type = 0; type < suffixes.length; type++) {
            assertEquals("type " + type, suffixes[type], KeyUtils.getDocSuffix(type));
        }
        assertEquals("xlsx_share", KeyUtils.getShareType(2));
        assertTrue(KeyUtils.getDocName(1).matches("工作表\\d{14}"));
    }

    @Test
    public void docKeysAreDatedUniqueJsonNames() {
        String key = KeyUtils.getDocKey();
        // Eight digits, four letters or digits, seven digits, four letters or digits, then
        // ".json".
        assertTrue(key, key.matches("\\d{8}[A-Za-z0-9]{4}\\d{7}[A-Za-z0-9]{4}\\.json"));
        assertTrue(KeyUtils.getKey().matches("\\d{4}-\\d{2}-\\d{2}[A-Za-z0-9]{4}\\d{7}[A-Za-z0-9]{4}"));
        // Two keys made one after the other differ.
        assertNotEquals(key, KeyUtils.getDocKey());
    }
}

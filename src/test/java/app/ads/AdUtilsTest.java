/*
 * Tests AdUtils on a JUnit temporary folder: resolving a file under a sub-directory of a base
 * folder, writing bytes, turning a path into a directory and deleting a tree. It also checks the
 * exact exception types and messages of the argument and map-entry checks.
 */
package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J23: AdUtils' file helpers on a temporary folder, and its argument and entry checks. */
public class AdUtilsTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writeAndResolveFilesUnderSubDirectories() throws Exception {
        File base = tmp.getRoot();
        // An empty sub-directory name or a null file name gives null instead of a file.
        assertNull(AdUtils.resolveFile("", "a.bin", base));
        assertNull(AdUtils.resolveFile("cache", null, base));

        File file = AdUtils.resolveFile("cache", "a.bin", base);
        // Resolving gives base/cache/a.bin and also creates the cache directory, which the next
        // assert checks.
        assertEquals(new File(new File(base, "cache"), "a.bin"), file);
        assertTrue(file.getParentFile().isDirectory());

        assertTrue(AdUtils.writeBytesToFile(file, new byte[] {1, 2, 3}));
        // The second write replaces the three bytes instead of appending, so only the single byte
        // 9 remains.
        assertTrue(AdUtils.writeBytesToFile(file, new byte[] {9}));
        assertArrayEquals(new byte[] {9}, Files.readAllBytes(file.toPath()));
        // A directory cannot be opened for writing.
        assertFalse(AdUtils.writeBytesToFile(file.getParentFile(), new byte[] {1}));
    }

    @Test
    public void ensureDirectoryReplacesAPlainFileOnlyWhenAsked() throws Exception {
        File path = tmp.newFile("x");
        // With false, an existing plain file is left as it is and the same File object comes back.
        assertSame(path, AdUtils.ensureDirectory(path, false));
        assertTrue(path.isFile());
        // With true, the plain file is replaced by a directory. The next call shows that missing
        // parent directories are created too.
        assertTrue(AdUtils.ensureDirectory(path, true).isDirectory());
        assertTrue(AdUtils.ensureDirectory(new File(tmp.getRoot(), "a/b"), false).isDirectory());
    }

    @Test
    public void deleteRecursivelyRemovesANestedTree() throws Exception {
        File root = tmp.newFolder("root");
        File deep = new File(root, "a/b");
        assertTrue(deep.mkdirs());
        Files.write(new File(deep, "f").toPath(), new byte[] {1});
        Files.write(new File(root, "g").toPath(), new byte[] {2});

        assertTrue(AdUtils.deleteRecursively(root));
        assertFalse(root.exists());
        // Deleting a path that no longer exists still returns true.
        assertTrue(AdUtils.deleteRecursively(root));
    }

    @Test
    public void argumentAndEntryChecksThrowWithTheirMessages() {
        AdUtils.checkArgument(true, "unused");
        assertEquals("bad", assertThrows(IllegalArgumentException.class,
                () -> AdUtils.checkArgument(false, "bad")).getMessage());

        assertEquals(0, AdUtils.checkNonNegative(0, "count"));
        // The message includes the rejected value, here the lowest int.
        assertEquals("count cannot be negative but was: -2147483648", assertThrows(IllegalArgumentException.class,
                () -> AdUtils.checkNonNegative(Integer.MIN_VALUE, "count")).getMessage());

        AdUtils.checkEntry("k", "v");
        assertEquals("null key in entry: null=v", assertThrows(NullPointerException.class,
                () -> AdUtils.checkEntry(null, "v")).getMessage());
        assertEquals("null value in entry: k=null", assertThrows(NullPointerException.class,
                () -> AdUtils.checkEntry("k", null)).getMessage());
    }
}

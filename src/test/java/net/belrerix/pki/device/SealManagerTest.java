/*
 * Checks that SealManager keeps its stored seals when reading its seal list fails. MemoryData
 * holds the data objects in a map from id to byte array, and can be armed to throw on exactly one
 * read. The test saves two seals and arms the failure, then tries to overwrite seal 0. Afterwards
 * the count, the name of seal 1 and the data of seal 0 must be unchanged.
 */
package net.belrerix.pki.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import net.belrerix.pki.IPersistentData;
import net.belrerix.pki.PkiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The seal list a device keeps in its data objects. */
@RunWith(RobolectricTestRunner.class)
public class SealManagerTest {

    /** data objects in memory; the next read can be made to fail once */
    static final class MemoryData implements IPersistentData {
        /**
         * Each object is a fixed-size array that createData fills with zeros; writeData copies
         * into it and never grows it.
         */
        final Map<Integer, byte[]> objects = new HashMap<>();
        boolean failNextRead;

        /**
         * Any access to an id that does not exist throws PkiException, which is also how
         * deleteData and getDataLength refuse unknown ids.
         */
        private byte[] object(int id) throws PkiException {
            byte[] data = objects.get(id);
            if (data == null) throw new PkiException("no data object " + id);
            return data;
        }

        @Override public void createData(int id, String password, int len) { objects.put(id, new byte[len]); }
        @Override public void deleteData(int id) throws PkiException { object(id); objects.remove(id); }
        @Override public int getDataLength(int id) throws PkiException { return object(id).length; }

        @Override
        public int readData(int id, int pos, byte[] buf, int off, int size) throws PkiException {
            // The flag clears itself before throwing, so only the next read fails and every read
            // after it works.
            if (failNextRead) {
                failNextRead = false;
                throw new PkiException("device busy");
            }
            // Copies size bytes starting at pos; a range past the object's end surfaces as
            // ArrayIndexOutOfBoundsException from arraycopy.
            System.arraycopy(object(id), pos, buf, off, size);
            return size;
        }

        @Override
        public void writeData(int id, int pos, byte[] data) throws PkiException {
            System.arraycopy(data, 0, object(id), pos, data.length);
        }
    }

    @Test
    public void aFailedReadOfTheListKeepsTheStoredSeals() throws Exception {
        MemoryData data = new MemoryData();
        SealManager manager = new SealManager(data);
        manager.saveSeal(0, "a", new byte[] {1});
        manager.saveSeal(1, "b", new byte[] {2});

        data.failNextRead = true;
        try {
            manager.saveSeal(0, "c", new byte[] {3});
        } catch (PkiException refused) {
            // the list could not be read, so nothing is written
        }

        // Seal 0 still returns {1} rather than {3}, and both entries remain listed.
        assertEquals(2, manager.getSealCount());
        assertEquals("b", manager.getSealName2(1));
        assertArrayEquals(new byte[] {1}, manager.getSealData(0));
    }
}

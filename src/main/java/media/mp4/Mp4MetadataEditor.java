/*
 * Edits the description and location metadata kept under the moov box of an MP4 file, then writes
 * the changed moov back into the same file in place. The constructor parses the file, records the
 * moov size, the moov byte position and whether moov precedes mdat, and makes sure a udta box
 * exists. The setters change boxes in the parsed tree. save then absorbs the moov size change in a
 * free box where it can, shifts chunk offsets when needed, moves the rest of the file with
 * insertBytesAt and writes the serialized moov at its old position. save closes the parsed file,
 * so call the setters before it.
 */
package media.mp4;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.List;

import org.mp4parser.Box;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.ChunkOffsetBox;
import org.mp4parser.boxes.iso14496.part12.FreeBox;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.UserDataBox;
import org.mp4parser.boxes.threegpp.ts26244.DescriptionBox;
import org.mp4parser.boxes.threegpp.ts26244.LocationInformationBox;
import org.mp4parser.tools.Path;

public class Mp4MetadataEditor {
    public final IsoFile isoFile;
    public final MovieBox movieBox;
    public final File file;
    /**
     * This is read before the constructor adds any udta box, so a newly created udta counts toward
     * the size change that save applies.
     */
    public long originalMovieSize;
    /**
     * When true, mdat follows moov, so any growth or shrinkage of moov moves the sample data and
     * the chunk offsets must change with it.
     */
    public boolean moovFirst;
    /**
     * The summed sizes of the top-level boxes before moov; for example, a 24-byte ftyp followed by
     * moov gives 24.
     */
    public long moovOffset;

    public UserDataBox userDataBox;

    /**
     * An empty path or a missing file gives FileNotFoundException, and a file without write
     * permission gives IllegalStateException.
     */
    public Mp4MetadataEditor(String filePath) throws IOException {
        if (TextUtils.isEmpty(filePath)) {
            throw new FileNotFoundException("File " + filePath + " not exists");
        }
        file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException("File " + filePath + " not exists");
        } else if (!file.canWrite()) {
            throw new IllegalStateException("No write permissions to file " + filePath);
        }

        isoFile = new IsoFile(file);
        movieBox = isoFile.getMovieBox();
        originalMovieSize = movieBox.getSize();
        moovFirst = isMoovFirst(isoFile);

        // A missing udta is created here so that the setters always have a parent box to add to.
        userDataBox = (UserDataBox) Path.getPath(movieBox, "udta");
        if (userDataBox == null) {
            userDataBox = new UserDataBox();
            movieBox.addBox(userDataBox);
        }

        moovOffset = 0;
        for (Box box : isoFile.getBoxes()) {
            if ("moov".equals(box.getType())) {
                break;
            }
            moovOffset += box.getSize();
        }
    }

    public final void shiftChunkOffsets(MovieBox movieBox, long offset) {
        // Only the first stco under each track is read. When no track has one, the 64-bit co64
        // tables are used instead. Each entry is increased by offset, so 1000 with an offset of 16
        // becomes 1016.
        List<Box> paths = Path.getPaths((Box) movieBox, "trak/mdia[0]/minf[0]/stbl[0]/stco[0]");
        if (paths.isEmpty()) {
            paths = Path.getPaths((Box) movieBox, "trak/mdia[0]/minf[0]/stbl[0]/co64[0]");
            for (Box b64 : paths) {
                ChunkOffsetBox box64 = (ChunkOffsetBox) b64;
                long[] originalOffsets = box64.getChunkOffsets();
                for (int i = 0; i < originalOffsets.length; i++) {
                    originalOffsets[i] += offset;
                }
            }
        } else {
            for (Box b32 : paths) {
                ChunkOffsetBox box32 = (ChunkOffsetBox) b32;
                long[] old = box32.getChunkOffsets();
                for (int i = 0; i < old.length; i++) {
                    old[i] = old[i] + offset;
                }
            }
        }
    }


    public final UserDataBox getOrCreateUserDataBox() {
        if (userDataBox == null) {
            userDataBox = new UserDataBox();
            isoFile.getMovieBox().addBox(userDataBox);
        }
        return userDataBox;
    }

    /**
     * Returns false if a MovieExtendsBox (mvex) is present.
     *
     * @param sourceFile input file
     * @return true if the moov box comes before the mdat box
     */
    public final boolean isMoovFirst(IsoFile sourceFile) {
        // A movie extends box counts as not moov-first, so save does not shift chunk offsets for
        // such a file.
        if (Path.getPath(sourceFile, "moov[0]/mvex[0]") != null) {
            return false;
        }
        // Only top-level boxes are checked, and whichever of moov or mdat comes first decides the
        // result; a file with neither throws.
        for (Box box : sourceFile.getBoxes()) {
            if ("moov".equals(box.getType())) {
                return true;
            } else if ("mdat".equals(box.getType())) {
                return false;
            }
        }
        throw new RuntimeException("I need moov or mdat. Otherwise all this doesn't make sense");
    }

    public void save() throws IOException {
        FreeBox freeBox = (FreeBox) BoxFinder.findFirstBox(isoFile, "free");
        // Positive when the edits grew moov, negative when they shrank it.
        long moovSizeDiff = movieBox.getSize() - originalMovieSize;

        // For example, 100 bytes of free data and a moov grown by 30 leave 70 bytes of free data.
        // The difference is then recomputed from the current moov size, because the free box may
        // sit inside moov.
        if (freeBox != null && freeBox.getData() != null && freeBox.getData().limit() > moovSizeDiff) {
            // Free space found, take the size change out of the free box
            freeBox.setData(ByteBuffer.allocate((int) (freeBox.getData().limit() - moovSizeDiff)));
            moovSizeDiff = movieBox.getSize() - originalMovieSize;
        }

        // mdat moves only when it lies after moov; when moov comes last, the mdat positions stay
        // the same.
        if (moovFirst && moovSizeDiff != 0) {
            shiftChunkOffsets(movieBox, moovSizeDiff);
        }
        FileChannel fc;
        // The new moov is serialized into memory before the parsed file is closed and the file on
        // disk is rearranged.
        ExposedByteStream bb = new ExposedByteStream();
        movieBox.getBox(Channels.newChannel(bb));
        isoFile.close();

        if (moovSizeDiff != 0) {
            // When moov shrinks, the move starts moovSizeDiff bytes into the old moov. With
            // moovOffset 32, growth of 16 copies everything from byte 32 to byte 48 and leaves
            // room for the larger moov. Shrinkage of 8 copies from byte 40 to byte 32, and the
            // file, now 8 bytes too long, is truncated.
            fc = insertBytesAt(file, moovOffset - Math.min(moovSizeDiff, 0), moovSizeDiff);
            if (moovSizeDiff < 0) {
                fc.truncate(fc.size() + moovSizeDiff);
            }
        } else {
            fc = new RandomAccessFile(file, "rw").getChannel();
        }
        // The new moov overwrites the old one starting at the old moov's first byte.
        fc.position(moovOffset);
        fc.write(ByteBuffer.wrap(bb.getBuffer(), 0, bb.size()));
        fc.close();
    }

    public Mp4MetadataEditor setDescription(String description) {
        // The lookup searches the whole box tree, so an existing description box is reused
        // wherever it sits.
        DescriptionBox descriptionBox =
                (DescriptionBox) BoxFinder.findFirstBox(isoFile, DescriptionBox.TYPE);
        if (descriptionBox == null) {
            UserDataBox udtaBox = getOrCreateUserDataBox();
            descriptionBox = new DescriptionBox();
            udtaBox.addBox(descriptionBox);
        }
        descriptionBox.setLanguage("und");
        descriptionBox.setDescription(description);
        return this;
    }

    /**
     * @param latitude  GPS latitude
     * @param longitude GPS longitude
     */
    public Mp4MetadataEditor setLocation(double latitude, double longitude) {
        // Follows the same find-or-create path as setDescription, and sets the language code und
        // together with the coordinates.
        LocationInformationBox loci =
                (LocationInformationBox) BoxFinder.findFirstBox(isoFile, LocationInformationBox.TYPE);
        if (loci == null) {
            UserDataBox udtaBox = getOrCreateUserDataBox();
            loci = new LocationInformationBox();
            udtaBox.addBox(loci);
        }
        loci.setLatitude(latitude);
        loci.setLongitude(longitude);
        loci.setLanguage("und");
        return this;
    }

    /**
     * Copies everything from position to the end of the file into a temp file, then writes it back
     * starting at position + length. A positive length opens a gap of that many bytes; a negative
     * length moves the tail earlier and leaves stale bytes at the end for the caller to truncate.
     * The returned channel is still open and the caller must close it.
     */
    public FileChannel insertBytesAt(File f, long position, long length) throws IOException {
        FileChannel fcIn = new RandomAccessFile(f, "r").getChannel();

        File tmp = File.createTempFile("ChangeMetaData", "splitFileAndInsert");
        FileChannel fcOut1 = new RandomAccessFile(tmp, "rw").getChannel();

        fcIn.position(position);
        fcOut1.transferFrom(fcIn, 0, fcIn.size() - position);

        fcIn.close();

        FileChannel fcOut2 = new RandomAccessFile(f, "rw").getChannel();
        fcOut2.position(position + length);
        fcOut1.position(0);
        long transferred = 0;
        while (true) {
            // continue from where the previous partial transfer stopped
            transferred += fcOut1.transferTo(transferred, fcOut1.size() - transferred, fcOut2);
            if (transferred == fcOut1.size()) {
                break;
            }
            System.out.println(transferred);
        }
        fcOut1.close();
        tmp.delete();
        return fcOut2;
    }

    /**
     * Exposes the internal buffer of ByteArrayOutputStream, so save can wrap it without the copy
     * that toByteArray makes; the buffer may be longer than size().
     */
    public static class ExposedByteStream extends ByteArrayOutputStream {
        public ExposedByteStream() {
            super();
        }

        public byte[] getBuffer() {
            return buf;
        }
    }
}

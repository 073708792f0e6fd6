// Part of the stand-in for the market server: 3200, a reference file of the files/ folder (the Hong
// Kong broker table hkbroker.txt) by name: its CRC-32 and, when the client's CRC differs, its
// contents, zlib packed (flag 0x10). A file that is not there gets no reply.
package server.market;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import server.Servers;

final class FileDownload implements Command {

    private static final int FLAG_PACKED = 0x10;

    @Override
    public byte[] answer(Wire.In request, Reply reply) throws Exception {
        int known = request.i32();
        File file = new File(new File(new File(Servers.DIR, "market"), "files"), new File(request.str()).getName());
        if (!file.isFile()) {
            return null;
        }
        byte[] content = Files.readAllBytes(file.toPath());
        CRC32 crc = new CRC32();
        crc.update(content);
        Wire.Out out = new Wire.Out().i32((int) crc.getValue());
        if ((int) crc.getValue() == known) {
            return out.i32(0).toBytes();
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(packed);
        z.write(content);
        z.close();
        reply.flag = FLAG_PACKED;
        return out.i32(1).i32(packed.size()).bytes(packed.toByteArray()).toBytes();
    }
}

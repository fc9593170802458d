/*
 * Static helpers that check whether external storage is mounted, compare dotted version strings
 * segment by segment by number, and unpack tar archives. unTar reads the archive one 512-byte
 * block at a time. It checks each header and works out the entry's name; GNU long-name and pax
 * entries instead hold a pending name for the entry after them. It then writes, skips or reads the
 * entry's data, and every one of these steps also consumes the padding so the stream stays aligned
 * on the next header. safeFile checks each path against the canonical destination before anything
 * is created.
 */
package com.rendara.sdk.base.utils;

import android.os.Environment;

import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 通用工具：存储卡状态、版本号比较、tar 解包
 */
public class CommonUtil {
    private static final String TAG = "CommonUtil";
    /**
     * Headers fill exactly one block, and each entry's data is padded up to a multiple of this
     * size.
     */
    private static final int TAR_BLOCK = 512;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 外部存储是否已挂载可读写
     */
    public static boolean sdCardIsAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 比较点分数字版本号，逐段按数值比较，缺少的段按 0 计，例如 "1.2.10" > "1.2.9"、"1.2" == "1.2.0"。
     * 每段只取其中第一串数字（"V1" 取 1，"3_beta" 取 3），没有数字的段按 0 计。
     *
     * @return 负数表示 v1 较旧，0 表示相同，正数表示 v1 较新
     */
    public static int versionCompare(String v1, String v2) {
        // A null or blank version becomes one empty segment, which numberOf turns into "0", so
        // null compared with "0.0" returns 0.
        String[] parts1 = (v1 == null ? "" : v1.trim()).split("\\.");
        String[] parts2 = (v2 == null ? "" : v2.trim()).split("\\.");
        int len = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < len; i++) {
            String n1 = i < parts1.length ? numberOf(parts1[i]) : "0";
            String n2 = i < parts2.length ? numberOf(parts2[i]) : "0";
            // 去掉前导零后先比长度再比字符，避免超长数字溢出
            if (n1.length() != n2.length()) {
                // Example: "1.007" against "1.10" gives "7" and "10" at index 1, whose lengths 1 <
                // 2 return -1 with no character comparison.
                return n1.length() < n2.length() ? -1 : 1;
            }
            // At equal length, digit strings sort lexicographically in the same order as their
            // numeric values, and the result is reduced to -1 or 1.
            int c = n1.compareTo(n2);
            if (c != 0) {
                return c < 0 ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * 段中第一串数字，去掉前导零；没有数字时为 "0"
     */
    private static String numberOf(String part) {
        // Example: "rc012x" skips "rc", takes the digit run "012", and the zero loop below leaves
        // "12".
        int start = 0;
        while (start < part.length() && !Character.isDigit(part.charAt(start))) {
            start++;
        }
        int end = start;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        // The loop stops one short of end, so a run of only zeros keeps its last digit: "000"
        // gives "0", not an empty string.
        while (start < end - 1 && part.charAt(start) == '0') {
            start++;
        }
        // start equals end only when the segment contains no digit at all.
        return start < end ? part.substring(start, end) : "0";
    }

    /**
     * 解开 tar 包（ustar/GNU 格式，512 字节块）到目录 destDir。
     * 包内条目按其原路径放在 destDir 下：缩略图包内为以包名命名的目录（如 20170101120000/），
     * 解开后即为 destDir/20170101120000/；轨迹包内为平铺的文件，直接落在 destDir 中。
     * 只解普通文件和目录，链接等其它条目跳过；路径越出 destDir 的包视为非法。
     *
     * @param tarPath     tar 文件路径
     * @param destDir     解包目录，不存在时创建
     * @param isDeleteTar 解包成功后是否删除 tar 文件（失败时保留，由调用者处理）
     * @return 是否成功；文件不存在、头部校验失败、内容不完整都返回 false
     */
    public static boolean unTar(String tarPath, String destDir, boolean isDeleteTar) {
        File tarFile = new File(tarPath);
        // A missing path, a directory path or a null destDir is refused before anything is opened
        // or created.
        if (!tarFile.isFile() || destDir == null) {
            VLog.e(TAG, "unTar invalid param:" + tarPath + " -> " + destDir);
            return false;
        }
        InputStream in = null;
        try {
            File dest = new File(destDir);
            if (!dest.isDirectory() && !dest.mkdirs()) {
                VLog.e(TAG, "unTar can not create dir:" + destDir);
                return false;
            }
            // The trailing separator makes this a strict prefix, so a sibling such as "destX" does
            // not count as inside "dest".
            String destCanonical = dest.getCanonicalPath() + File.separator;
            in = new BufferedInputStream(new FileInputStream(tarFile), 16 * 1024);
            byte[] header = new byte[TAR_BLOCK];
            // Holds a name from a GNU 'L' or pax 'x' entry until the next header takes it,
            // replacing that header's own name field.
            String longName = null;
            while (true) {
                int n = readBlock(in, header);
                // n is 0 only when the stream ends exactly on a block boundary, and a partial
                // count means the header itself was cut short.
                if (n == 0) {
                    break; // 没有结束块也按结束处理
                }
                if (n < TAR_BLOCK) {
                    VLog.e(TAG, "unTar truncated header:" + tarPath);
                    return false;
                }
                // Reading stops at the first all-zero block, so nothing after it in the file is
                // read.
                if (isZeroBlock(header)) {
                    break; // 结束块
                }
                if (!checksumOk(header)) {
                    VLog.e(TAG, "unTar bad header checksum:" + tarPath);
                    return false;
                }
                // These are the ustar header fields: the octal size at offset 124 and the one-byte
                // type flag at 156.
                long size = parseNumber(header, 124, 12);
                char type = (char) header[156];
                String name;
                if (longName != null) {
                    name = longName;
                    longName = null;
                } else {
                    name = cString(header, 0, 100);
                    // When the magic field reads "ustar", the prefix field holds leading
                    // directories, and these are joined to the name with a slash.
                    if (cString(header, 257, 5).equals("ustar")) {
                        String prefix = cString(header, 345, 155);
                        if (prefix.length() > 0) {
                            name = prefix + "/" + name;
                        }
                    }
                }

                if (type == 'L') {
                    // GNU 长文件名：数据即下一条目的名字
                    longName = trimNul(new String(readData(in, size), UTF8));
                    continue;
                }
                if (type == 'x') {
                    // pax 扩展头：只取 path
                    String path = paxPath(readData(in, size));
                    // A pax header without a path record leaves no pending name, so the next entry
                    // keeps the name from its own header.
                    if (path != null) {
                        longName = path;
                    }
                    continue;
                }

                // A directory entry is created under destDir, and its data, if any, is still
                // skipped with padding so the stream stays aligned.
                if (type == '5') {
                    File dir = safeFile(destCanonical, name);
                    if (dir == null) {
                        // An entry that would leave destDir aborts the whole unpack with false;
                        // files already written remain and the tar is not deleted.
                        return false;
                    }
                    dir.mkdirs();
                    skipData(in, size);
                } else if (type == '0' || type == '\0' || type == '7') {
                    // Regular files (flag '0', a NUL flag and '7') are written, and missing parent
                    // directories are created first because an archive need not list them.
                    File file = safeFile(destCanonical, name);
                    if (file == null) {
                        return false;
                    }
                    File parent = file.getParentFile();
                    if (parent != null && !parent.isDirectory()) {
                        parent.mkdirs();
                    }
                    copyData(in, file, size);
                } else {
                    // 链接、设备文件、全局 pax 头等不解出
                    skipData(in, size);
                }
            }
        } catch (IOException e) {
            // Truncated data, an oversized extended header and write failures all end here with
            // false, leaving any partial output and the tar in place.
            VLog.e(TAG, "unTar failed:" + tarPath, e);
            return false;
        } finally {
            IoUtils.closeSilently(in);
        }
        // The tar is deleted only after a complete unpack, and a failed delete is only logged, so
        // the result stays true.
        if (isDeleteTar && !tarFile.delete()) {
            VLog.w(TAG, "unTar can not delete:" + tarPath);
        }
        return true;
    }

    /**
     * 条目在 destDir 下的文件；越出 destDir（如 "../x"、绝对路径）时返回空
     */
    private static File safeFile(String destCanonical, String name) throws IOException {
        // Leading slashes are stripped so an absolute entry name resolves under destDir;
        // getCanonicalPath then resolves any ".." segments.
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        // Names that stand for the destination itself map straight to destDir.
        if (name.length() == 0 || name.equals(".") || name.equals("./")) {
            return new File(destCanonical);
        }
        File f = new File(destCanonical, name);
        String path = f.getCanonicalPath();
        // Example: with destCanonical "/data/out/", the name "../x" canonicalises to "/data/x",
        // and "/data/x/" lacks that prefix, so null is returned.
        if (!(path + File.separator).startsWith(destCanonical)) {
            VLog.e(TAG, "unTar entry outside dest dir:" + name);
            return null;
        }
        return f;
    }

    /**
     * 读满一个块，返回读到的字节数（0 表示已到文件尾）
     */
    private static int readBlock(InputStream in, byte[] block) throws IOException {
        // The loop is needed because read may return fewer bytes than asked, and it stops early
        // only at end of stream.
        int total = 0;
        while (total < block.length) {
            int n = in.read(block, total, block.length - total);
            if (n == -1) {
                break;
            }
            total += n;
        }
        return total;
    }

    private static byte[] readData(InputStream in, long size) throws IOException {
        // Only extended-header data is held in memory, so a negative size or one above 1 MiB is
        // rejected as an IOException.
        if (size < 0 || size > 1024 * 1024) {
            throw new IOException("tar extended header too large:" + size);
        }
        byte[] data = new byte[(int) size];
        int total = 0;
        while (total < data.length) {
            int n = in.read(data, total, data.length - total);
            if (n == -1) {
                throw new EOFException("tar data truncated");
            }
            total += n;
        }
        // The zero padding after the data has to be consumed before the next header is read.
        skipFully(in, padding(size));
        return data;
    }

    private static void copyData(InputStream in, File file, long size) throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file), 16 * 1024);
            byte[] buf = new byte[16 * 1024];
            long left = size;
            while (left > 0) {
                // Each read asks for at most the buffer length, so the int cast of Math.min cannot
                // overflow even for a size above 2 GiB.
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n == -1) {
                    throw new EOFException("tar data truncated:" + file.getName());
                }
                out.write(buf, 0, n);
                left -= n;
            }
            out.flush();
        } finally {
            // The output stream is closed even when the copy fails midway, which leaves a partial
            // file behind.
            IoUtils.closeSilently(out);
        }
        skipFully(in, padding(size));
    }

    private static void skipData(InputStream in, long size) throws IOException {
        skipFully(in, size + padding(size));
    }

    private static long padding(long size) {
        // Example: a size of 1000 leaves 488 bytes in its last block, so 24 bytes of padding
        // follow; a size of 1024 needs none.
        long rem = size % TAR_BLOCK;
        return rem == 0 ? 0 : TAR_BLOCK - rem;
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long n = in.skip(count);
            // skip may return 0 before the end of the stream, so reading a single byte tells a
            // real end of stream from a stream that just did not skip.
            if (n <= 0) {
                if (in.read() == -1) {
                    throw new EOFException("tar data truncated");
                }
                n = 1;
            }
            count -= n;
        }
    }

    private static boolean isZeroBlock(byte[] block) {
        for (byte b : block) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 头部校验和：所有字节无符号相加，校验和字段本身按 8 个空格计
     */
    private static boolean checksumOk(byte[] header) {
        long stored = parseNumber(header, 148, 8);
        long sum = 0;
        for (int i = 0; i < header.length; i++) {
            // The mask & 0xff counts bytes above 127 as 128 to 255, because Java bytes are signed.
            sum += (i >= 148 && i < 156) ? ' ' : (header[i] & 0xff);
        }
        return stored == sum;
    }

    /**
     * 八进制数字段（以空格或 NUL 结束）；最高位为 1 时为 GNU 的 base-256 大数编码
     */
    private static long parseNumber(byte[] header, int offset, int length) {
        // In base-256 the top bit of the first byte is only a marker and is masked off, and the
        // bytes are read big-endian: 0x80 followed by zeros and then 0x01 0x00 gives 256.
        if ((header[offset] & 0x80) != 0) {
            long value = header[offset] & 0x7f;
            for (int i = offset + 1; i < offset + length; i++) {
                value = (value << 8) | (header[i] & 0xff);
            }
            return value;
        }
        long value = 0;
        int end = offset + length;
        int i = offset;
        // Leading spaces and NULs are skipped, and octal digits are then read up to the first
        // other byte, so "0001750 " yields 1000.
        while (i < end && (header[i] == ' ' || header[i] == 0)) {
            i++;
        }
        for (; i < end; i++) {
            byte b = header[i];
            if (b < '0' || b > '7') {
                break;
            }
            value = (value << 3) + (b - '0');
        }
        return value;
    }

    private static String cString(byte[] header, int offset, int length) {
        int end = offset;
        // The field ends at the first NUL or at its full width, because a name that fills every
        // byte has no terminator.
        while (end < offset + length && header[end] != 0) {
            end++;
        }
        return new String(header, offset, end - offset, UTF8);
    }

    private static String trimNul(String s) {
        // Everything from the first NUL onward is dropped, so NUL padding in the long-name data
        // does not become part of the file name.
        int i = s.indexOf('\0');
        return i >= 0 ? s.substring(0, i) : s;
    }

    /**
     * pax 记录形如 "长度 key=value\n"（长度按字节计，含自身），返回 path 的值，没有时为空
     */
    private static String paxPath(byte[] records) {
        // Each record's decimal length counts its own digits, the space and the newline, so pos +
        // len is the start of the next record: "18 path=a/b/c.txt\n" is exactly 18 bytes.
        int pos = 0;
        while (pos < records.length) {
            int space = pos;
            while (space < records.length && records[space] != ' ') {
                space++;
            }
            // A record with no space or with a non-numeric length stops the parse, and null is
            // returned.
            if (space >= records.length) {
                break;
            }
            int len;
            try {
                len = Integer.parseInt(new String(records, pos, space - pos, UTF8));
            } catch (NumberFormatException e) {
                break;
            }
            // A length no longer than its own digits would never move pos forward, so it also ends
            // the parse.
            if (len <= space - pos) {
                break;
            }
            // recEnd is clamped to the data, so a length that runs past the end only shortens the
            // last record.
            int recEnd = Math.min(records.length, pos + len);
            String record = new String(records, space + 1, recEnd - space - 1, UTF8);
            if (record.endsWith("\n")) {
                record = record.substring(0, record.length() - 1);
            }
            // The first path record is returned, and records with any other key are passed over.
            if (record.startsWith("path=")) {
                return record.substring(5);
            }
            pos = recEnd;
        }
        return null;
    }
}

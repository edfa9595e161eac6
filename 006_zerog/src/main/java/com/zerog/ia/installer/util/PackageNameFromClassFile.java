package com.zerog.ia.installer.util;

import java.io.DataInputStream;
import java.io.IOException;

/** Reads the name of the class a class file defines. */
public class PackageNameFromClassFile {

    /** The class's internal name, such as com/foo/Bar; null when the stream is no class file. */
    public static String GetPackageNameFromClassFile(DataInputStream in) {
        try {
            if (in.readInt() != 0xCAFEBABE) return null;
            in.readUnsignedShort(); // minor version
            in.readUnsignedShort(); // major version
            int count = in.readUnsignedShort();
            String[] utf8 = new String[count];
            int[] classNameIndex = new int[count];
            for (int i = 1; i < count; i++) {
                int tag = in.readUnsignedByte();
                switch (tag) {
                    case 1: utf8[i] = in.readUTF(); break;
                    case 7: classNameIndex[i] = in.readUnsignedShort(); break;
                    case 8: case 16: case 19: case 20: in.skipBytes(2); break;
                    case 15: in.skipBytes(3); break;
                    case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: in.skipBytes(4); break;
                    case 5: case 6: in.skipBytes(8); i++; break;
                    default: return null;
                }
            }
            in.readUnsignedShort(); // access flags
            return utf8[classNameIndex[in.readUnsignedShort()]];
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing more to read
            }
        }
    }
}

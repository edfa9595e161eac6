/*
 * Stand-in for the Windows side of the registry bridge, which this machine lacks: an in-memory
 * key tree behind int handles, with the four top keys always open. Nothing is kept after the
 * process ends.
 */
package com.zerog.util.nativelib.win32;

import com.zerog.ia.platform.win32.Win32Exception;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class RegistryJD {

    private static final class Value {
        final String name;
        int type;
        Object data;

        Value(String name) {
            this.name = name;
        }
    }

    private static final class Key {
        final Key parent;
        final String name;
        final Map<String, Key> subkeys = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final List<Value> values = new ArrayList<>();
        String defaultValue = "";

        Key(Key parent, String name) {
            this.parent = parent;
            this.name = name;
        }
    }

    private static final Map<Integer, Key> handles = new HashMap<>();
    private static int nextHandle = 1;

    static {
        handles.put(Registry.HKEY_CLASSES_ROOT, new Key(null, Registry.HKEY_CLASSES_ROOT_STRING));
        handles.put(Registry.HKEY_CURRENT_USER, new Key(null, Registry.HKEY_CURRENT_USER_STRING));
        handles.put(Registry.HKEY_LOCAL_MACHINE, new Key(null, Registry.HKEY_LOCAL_MACHINE_STRING));
        handles.put(Registry.HKEY_USERS, new Key(null, Registry.HKEY_USERS_STRING));
    }

    private static Key key(int hkey) throws Win32Exception {
        Key k = handles.get(hkey);
        if (k == null) throw new Win32Exception("6"); // ERROR_INVALID_HANDLE
        return k;
    }

    private static Key walk(int hkey, String name, boolean create) throws Win32Exception {
        Key k = key(hkey);
        for (String seg : name.split("\\\\")) {
            if (seg.isEmpty()) continue;
            Key sub = k.subkeys.get(seg);
            if (sub == null) {
                if (!create) throw new Win32Exception("2"); // ERROR_FILE_NOT_FOUND
                sub = new Key(k, seg);
                k.subkeys.put(seg, sub);
            }
            k = sub;
        }
        return k;
    }

    private static int newHandle(Key k) {
        int h = nextHandle++;
        handles.put(h, k);
        return h;
    }

    private static Value value(int hkey, int index) throws Win32Exception {
        List<Value> values = key(hkey).values;
        if (index < 0 || index >= values.size()) throw new Win32Exception("259"); // ERROR_NO_MORE_ITEMS
        return values.get(index);
    }

    private static Value value(int hkey, String name, boolean create) throws Win32Exception {
        Key k = key(hkey);
        for (Value v : k.values) {
            if (v.name.equalsIgnoreCase(name)) return v;
        }
        if (!create) throw new Win32Exception("2");
        Value v = new Value(name);
        k.values.add(v);
        return v;
    }

    private static Object data(Value v, int type) throws Win32Exception {
        boolean isString = type == Registry.REG_SZ;
        if (isString ? v.data instanceof String : type == v.type) return v.data;
        throw new Win32Exception("13"); // ERROR_INVALID_DATA
    }

    /**
     * The access argument is ignored, so any handle may both read and write; Windows checks each
     * call against the rights the key was opened with.
     */
    static synchronized int openKey(int hkey, String name, int access) throws Win32Exception {
        return newHandle(walk(hkey, name, false));
    }

    static synchronized void closeKey(int hkey) throws Win32Exception {
        if (key(hkey).parent != null) handles.remove(hkey);
    }

    static synchronized int createKey(int hkey, String name, int access) throws Win32Exception {
        return newHandle(walk(hkey, name, true));
    }

    static synchronized void deleteKey(int hkey, String name) throws Win32Exception {
        Key k = walk(hkey, name, false);
        if (k.parent == null) throw new Win32Exception("5"); // ERROR_ACCESS_IS_DENIED
        // Unlike Windows, which refuses to delete a key that still has subkeys, this removes the
        // key together with its whole subtree; handles already open on it keep working on the
        // detached key, where Windows answers ERROR_KEY_DELETED.
        k.parent.subkeys.remove(k.name);
    }

    /**
     * bufSize is ignored here and in the other calls that take one, so the whole name or string is
     * always appended; Windows reports ERROR_MORE_DATA when the buffer is too small.
     */
    static synchronized void enumKey(int hkey, int index, int bufSize, StringBuffer out) throws Win32Exception {
        List<String> names = new ArrayList<>(key(hkey).subkeys.keySet());
        if (index < 0 || index >= names.size()) throw new Win32Exception("259");
        out.append(names.get(index));
    }

    static synchronized int getValueType(int hkey, int index) throws Win32Exception {
        return value(hkey, index).type;
    }

    static synchronized void getValueName(int hkey, int index, int bufSize, StringBuffer out) throws Win32Exception {
        out.append(value(hkey, index).name);
    }

    static synchronized void enumStringValue(int hkey, int index, int bufSize, StringBuffer out) throws Win32Exception {
        out.append((String) data(value(hkey, index), Registry.REG_SZ));
    }

    static synchronized int enumIntValue(int hkey, int index) throws Win32Exception {
        return (Integer) data(value(hkey, index), Registry.REG_DWORD);
    }

    static synchronized int enumBinaryValue(int hkey, int index, int len, byte[] out) throws Win32Exception {
        return copy((byte[]) data(value(hkey, index), Registry.REG_BINARY), len, out);
    }

    static synchronized int queryKeySubKeyCnt(int hkey) throws Win32Exception {
        return key(hkey).subkeys.size();
    }

    static synchronized int queryKeyValueCnt(int hkey) throws Win32Exception {
        return key(hkey).values.size();
    }

    static synchronized void getKeyValue(int hkey, int bufSize, StringBuffer out) throws Win32Exception {
        out.append(key(hkey).defaultValue);
    }

    static synchronized void setKeyValue(int hkey, String value) throws Win32Exception {
        key(hkey).defaultValue = value;
    }

    static synchronized int getValueType(int hkey, String valueName) throws Win32Exception {
        return value(hkey, valueName, false).type;
    }

    static synchronized void getStringValue(int hkey, String valueName, int bufSize, StringBuffer out) throws Win32Exception {
        out.append((String) data(value(hkey, valueName, false), Registry.REG_SZ));
    }

    static synchronized int getIntValue(int hkey, String valueName) throws Win32Exception {
        return (Integer) data(value(hkey, valueName, false), Registry.REG_DWORD);
    }

    static synchronized int getBinaryValue(int hkey, String valueName, int len, byte[] out) throws Win32Exception {
        return copy((byte[]) data(value(hkey, valueName, false), Registry.REG_BINARY), len, out);
    }

    /** Copies at most len bytes of a binary value into out; gives how many it copied. */
    private static int copy(byte[] value, int len, byte[] out) {
        // A binary value longer than len is cut short without any error, where Windows gives
        // ERROR_MORE_DATA.
        int n = Math.min(len, value.length);
        System.arraycopy(value, 0, out, 0, n);
        return n;
    }

    private static void set(int hkey, String valueName, int type, Object data) throws Win32Exception {
        Value v = value(hkey, valueName, true);
        v.type = type;
        v.data = data;
    }

    static synchronized void setValue(int hkey, String valueName, String value) throws Win32Exception {
        set(hkey, valueName, Registry.REG_SZ, value);
    }

    static synchronized void setValue(int hkey, String valueName, int value) throws Win32Exception {
        set(hkey, valueName, Registry.REG_DWORD, value);
    }

    static synchronized void setValue(int hkey, String valueName, int len, byte[] data) throws Win32Exception {
        byte[] copy = new byte[len];
        System.arraycopy(data, 0, copy, 0, len);
        set(hkey, valueName, Registry.REG_BINARY, copy);
    }

    static synchronized void flushKey(int hkey) throws Win32Exception {
        key(hkey); // in memory: nothing to write
    }
}

// Stand-in of the host API (internal): a table as bytes (name, columns, row names, values, nested
// tables) and back.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.internal.OpenRiskException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

final class Bytes {

	private static final int MAGIC = 0x4f525442;

	private Bytes() {
	}

	static byte[] write(ConstTable t) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			out.writeInt(MAGIC);
			write(t, out);
		} catch (IOException e) {
			throw new OpenRiskException("Cannot serialize table: " + e.getMessage(), e);
		}
		return bytes.toByteArray();
	}

	private static void write(ConstTable t, DataOutputStream out) throws IOException {
		out.writeUTF(t.getName());
		out.writeInt(t.cc());
		for (int c = 0; c < t.cc(); c++) {
			out.writeUTF(t.cname(c));
			out.writeUTF(t.ctype(c).name());
		}
		out.writeInt(t.rc());
		for (int r = 0; r < t.rc(); r++) {
			out.writeUTF(t.rname(r));
			for (int c = 0; c < t.cc(); c++) {
				Object v = t.raw(c, r);
				out.writeBoolean(v != null);
				if (v == null) {
					continue;
				}
				switch (t.ctype(c)) {
				case Int:
					out.writeInt((Integer) v);
					break;
				case Double:
					out.writeDouble((Double) v);
					break;
				case Long:
					out.writeLong((Long) v);
					break;
				case Date:
				case DateTime:
					out.writeLong(((Date) v).getTime());
					break;
				case Table:
					write((ConstTable) v, out);
					break;
				default:
					byte[] b = v.toString().getBytes("UTF-8");
					out.writeInt(b.length);
					out.write(b);
				}
			}
		}
	}

	static Table read(byte[] bytes) {
		if (bytes == null) {
			throw new OpenRiskException("No table bytes");
		}
		try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
			if (in.readInt() != MAGIC) {
				throw new OpenRiskException("The bytes are not a serialized table");
			}
			return read(in);
		} catch (IOException e) {
			throw new OpenRiskException("Cannot deserialize table: " + e.getMessage(), e);
		}
	}

	private static Table read(DataInputStream in) throws IOException {
		Table t = new Table(in.readUTF());
		int cols = in.readInt();
		for (int c = 0; c < cols; c++) {
			String n = in.readUTF();
			t.columns.add(new ConstTable.Column(n, EnumColType.valueOf(in.readUTF())));
		}
		int rows = in.readInt();
		for (int r = 0; r < rows; r++) {
			int nr = t.addRowRaw();
			t.rowNames.set(nr, in.readUTF());
			for (int c = 0; c < cols; c++) {
				if (!in.readBoolean()) {
					t.columns.get(c).values.set(nr, null);
					continue;
				}
				Object v;
				switch (t.columns.get(c).type) {
				case Int:
					v = in.readInt();
					break;
				case Double:
					v = in.readDouble();
					break;
				case Long:
					v = in.readLong();
					break;
				case Date:
				case DateTime:
					v = new Date(in.readLong());
					break;
				case Table:
					v = read(in);
					break;
				default:
					byte[] b = new byte[in.readInt()];
					in.readFully(b);
					v = new String(b, "UTF-8");
				}
				t.columns.get(c).values.set(nr, v);
			}
		}
		return t;
	}
}

/*
 * Splits a storage-info frame into records of 7 bytes each. `parse08Data` empties the list and
 * then appends one detail for each full record found after offset 4. Each record has a type byte
 * and three two-byte values read high byte first. The method returns the same object, so calls can
 * be chained.
 */
package com.melsavia.android_melsavia_ble.model;

import com.melsavia.android_melsavia_ble.util.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 存储信息 (0x08): records of 7 bytes from offset 4: type, max range, start index, end index.
 */
public class StoredDataInfoTotal extends Result {
	private static final long serialVersionUID = 1L;

	private List<StoredDataInfoDetail> details = new ArrayList<StoredDataInfoDetail>();

	public StoredDataInfoTotal() {
	}

	public StoredDataInfoTotal parse08Data(byte[] datas) {
		// Clearing first means parsing twice on the same object replaces the records rather than
		// adding to them.
		details.clear();
		// A 25-byte frame gives (25 - 4) / 7 = 3 records, and the leftover bytes are ignored. A
		// frame of 4 bytes or fewer gives no records.
		int count = Math.max(0, (datas.length - 4) / 7);
		for (int i = 0; i < count; i++) {
			int off = 4 + i * 7;
			StoredDataInfoDetail detail = new StoredDataInfoDetail();
			detail.setType(ByteUtils.toInt(Arrays.copyOfRange(datas, off, off + 1)));
			detail.setMax_range(ByteUtils.toInt(Arrays.copyOfRange(datas, off + 1, off + 3)));
			detail.setStart_index(ByteUtils.toInt(Arrays.copyOfRange(datas, off + 3, off + 5)));
			detail.setEnd_index(ByteUtils.toInt(Arrays.copyOfRange(datas, off + 5, off + 7)));
			details.add(detail);
		}
		return this;
	}
}

/*
 * Wraps one summary group, built from one of three sources, behind a common read interface so the
 * manager can hold them together. Built-in enum groups are fixed and not editable. Stored custom
 * groups keep their file id. Imported groups get temporary negative ids until they are saved. Each
 * instance can be turned back into a SummaryGroup, a CustomSummaryGroup or an exportable object.
 */
package com.fennerix.risk.service.plugin.extension.sumgroup;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.risk.common.enums.EnumSummaryGroup;
import com.fennerix.risk.common.util.SummaryGroup;
import com.fennerix.risk.service.CustomSummaryGroup;
import com.fennerix.risk.service.ExportableSummaryGroup;
import com.fennerix.risk.service.plugin.Extensible;

public class SummaryGroupBase implements Extensible {
	private int id;

	private String label;

	private String tranInfoName;

	private EnumTransactionFieldId tranField;

	private EnumReferenceTable refTable;

	private boolean editable;

	/**
	 * Shared counter for imported groups, handing out -1, -2, -3 and so on, so a temporary id
	 * never clashes with a non-negative file id.
	 */
	private static int nextId = -1;

	public SummaryGroupBase(CustomSummaryGroup customGroup) {
		this.id = customGroup.getFileId();
		this.label = customGroup.getLabel();
		this.tranInfoName = customGroup.getTranInfoName();
		this.tranField = EnumTransactionFieldId.retrieve(customGroup.getTranFieldEnumId());
		// A stored reference table id of -1 means no reference table, kept here as null.
		this.refTable = customGroup.getRefTableEnumId() == -1 ? null
				: EnumReferenceTable.retrieve(customGroup.getRefTableEnumId());
		this.editable = true;
	}

	public SummaryGroupBase(EnumSummaryGroup enumGroup) {
		this.id = enumGroup.getValue();
		this.label = enumGroup.getName();
		this.tranInfoName = enumGroup.getTranFieldName();
		this.tranField = enumGroup.getTranFieldId();
		this.refTable = enumGroup.getRefTable();
		this.editable = false;
	}

	public SummaryGroupBase(ExportableSummaryGroup exportedGroup) {
		this.id = nextId--;
		this.label = exportedGroup.getLabel();
		this.tranInfoName = exportedGroup.getTranInfoName();
		// Exported groups carry enum names rather than numeric ids, so they are resolved with
		// valueOf, not retrieve.
		this.tranField = EnumTransactionFieldId.valueOf(exportedGroup.getTranFieldEnumId());
		this.refTable = exportedGroup.getRefTableEnumId() == null ? null
				: EnumReferenceTable.valueOf(exportedGroup.getRefTableEnumId());
		this.editable = true;
	}

	@Override
	public int getFileId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String getName() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

	public EnumTransactionFieldId getTranFieldId() {
		return tranField;
	}

	public String getTranFieldName() {
		// An explicit transaction-info name wins, and otherwise the field's own name is used.
		return tranInfoName == null ? tranField.getName() : tranInfoName;
	}

	public EnumReferenceTable getRefTable() {
		return refTable;
	}

	public String getRefTableName() {
		return refTable == null ? "N/A" : refTable.getName();
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * A group with no transaction field is treated as multi.
	 */
	public boolean isMulti() {
		return getTranFieldId() == null;
	}

	public boolean isTranInfoField() {
		return EnumTransactionFieldId.TransactionInfoTable.equals(tranField);
	}

	public SummaryGroup asSummaryGroup() {
		return new SummaryGroup(id, label, tranInfoName, tranField, refTable, editable);
	}

	public CustomSummaryGroup asCustomSummaryGroup() {
		// Maps a null reference table back to the -1 marker that the stored form uses.
		return new CustomSummaryGroup(id, label, this.refTable == null ? -1 : refTable.getValue(),
				this.tranField.getValue(), tranInfoName);
	}

	@Override
	public Object asMarshallableObject() {
		// Only editable groups are exported, so built-in enum groups yield null and are left out
		// of any export.
		return this.editable
				? new ExportableSummaryGroup(label, this.refTable == null ? null : refTable.toString(),
						this.tranField.toString(), tranInfoName)
				: null;
	}
}

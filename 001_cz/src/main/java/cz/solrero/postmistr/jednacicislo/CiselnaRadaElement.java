/*
 * Represents one numbering series stored in table P261RADA, with its format, series type and the
 * automatic-numbering and duplicate-check flags held as CiselnaRadaModel properties. The series
 * keeps its format as a separate FormatJednacihoCislaElement. fetch loads the row and then the
 * format through JednaciCislaAPI. put saves the format first, so its id can be written into
 * P262_ID before the series row is inserted or updated. exec opens the edit dialog on this
 * element, then refreshes the cached series list and fires a change event.
 */
package cz.solrero.postmistr.jednacicislo;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.jednacicislo.CiselnaRadaFormDialog;
import cz.solrero.postmistr.ui.jednacicislo.CiselneRadyDataProvider;
import cz.solrero.postmistr.ui.jednacicislo.FormatyJednacihoCislaDataProvider;

public class CiselnaRadaElement extends AbstractPropertyElement
{
	/**
	 * Cached format, set by fetchFormat or by the enumeration, or created empty on the first
	 * getFormat call.
	 */
	private FormatJednacihoCislaElement format;

	public CiselnaRadaElement()
	{
		setPropertyModel(CiselnaRadaModel.getInstance());
	}

	public Object getId()
	{
		return super.get("P261_ID");
	}

	public void setId(Object id)
	{
		super.set("P261_ID", id);
	}

	public boolean fetch()
	{
		boolean result = super.fetch("P261RADA");
		fetchFormat();
		return result;
	}

	public CiselnaRadaType getType()
	{
		// Returns null when P265_ID is unset or matches none of the four types.
		return CiselnaRadaType.getTypeFromIdDB(getTypId());
	}

	public Integer getTypId()
	{
		return super.geti("P265_ID");
	}

	public void setTypId(Object id)
	{
		super.set("P265_ID", id);
	}

	public Object getFormatId()
	{
		return super.get("P262_ID");
	}

	public void setFormatId(Object id)
	{
		super.set("P262_ID", id);
	}

	void setFormat(FormatJednacihoCislaElement format)
	{
		this.format = format;
	}

	public void fetchFormat()
	{
		setFormat(JednaciCislaAPI.getInstance().getFormat(getFormatId()));
	}

	public FormatJednacihoCislaElement getFormat()
	{
		// Created lazily, so getFormat never returns null, and a new series starts with an empty
		// format whose parent is this element.
		if (format == null)
		{
			format = new FormatJednacihoCislaElement();
			format.setParentElement(this);
		}
		return format;
	}

	public boolean isObsahujePoradove()
	{
		if (getFormat() == null)
		{
			return false;
		}
		else
		{
			return getFormat().isObsahujePoradove();
		}
	}

	public boolean isAutomaticky()
	{
		return super.getB("P261_AUTOMATICKY");
	}

	public boolean isKontrolovatDuplicity()
	{
		return super.getB("P261_DUPLCHECK");
	}

	public boolean isPouzivana()
	{
		// An unsaved series has no id to be referenced by, so no query is run.
		if (getId() == null)
		{
			return false;
		}
		// Looks for rows of P260STREDRADY that point at this series as either the outgoing or the
		// incoming series. One such row is enough to count it as in use.
		DataSource ds =
			DataSource.createTableDataSource("P260_ID",
									 "P260STREDRADY",
									 SQLBuilder.getWherePair("P261_ODCHOZI", getId())
									 + " OR " +
									 SQLBuilder.getWherePair("P261_DOSLA", getId()),
									 null,
									 null);
		return ds.getRowCount() > 0;
	}

	/**
	 * Joins id, format text, type and flags. For example, id 7, a non-empty format F, type STANICE
	 * and automatic numbering give "ID 7: F - <STANICE title>, <automatic text>". The " - "
	 * separator appears only when both format text and type are present.
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		if (getId() != null)
		{
			sb.append("ID ");
			sb.append(getId());
			sb.append(": ");
		}

		FormatJednacihoCislaElement format = getFormat();
		if (format != null && !format.toString().isEmpty())
		{
			sb.append(format.toString());
			if (getType() != null)
			{
				sb.append(" - ");
			}
		}
		if (getType() != null)
		{
			sb.append(getType().toString());
		}

		if (isAutomaticky())
		{
			sb.append(", ");
			sb.append(PostmistrI18nMessage.getInstance().getMessage("CiselnaRadaElement.cislovatAutomaticky"));
		}
		if (isKontrolovatDuplicity())
		{
			sb.append(", ");
			sb.append(PostmistrI18nMessage.getInstance().getMessage("CiselnaRadaElement.kontrolovatDuplicity"));
		}
		return sb.toString();
	}

	public void delete()
	{
		DBUtil.delete("P261RADA", "P261_ID", getId());
		super.delete();
	}

	public void put() throws Exception
	{
		// The format is saved first so that a newly created format has an id to put into P262_ID.
		// Because getFormat never returns null, an empty format is saved too.
		FormatJednacihoCislaElement format = getFormat();
		if (format != null)
		{
			format.put();
		}
		setFormatId(format.getId());
		String[] propertyNames =
			new String[]
			{
			"P261_ID", "P262_ID",
			"P265_ID", "P261_AUTOMATICKY",
			"P261_DUPLCHECK"};
		// Only these five columns are written. The returned id is stored back, so a new row's key
		// is kept for later puts and deletes.
		Object id =
			DBUtil.insertOrUpdate("P261RADA", propertyNames,
								  getPropertyValues(propertyNames),
								  "P261_ID", getId());
		setId(id);
		ValueConverter.refresh(FormatyJednacihoCislaDataProvider.class);
	}

	public void exec(ExecEnv env)
	{
		super.exec(env);
		CiselnaRadaFormDialog window = new CiselnaRadaFormDialog();
		window.setCallerEnv(env);
		window.setElement(this);
		window.setVisible(true);
		// Runs after the dialog's setVisible call returns; then listeners are told this element
		// changed.
		ValueConverter.refresh(CiselneRadyDataProvider.class);
		fireElementChanged(new ElementEvent(this));
	}
}

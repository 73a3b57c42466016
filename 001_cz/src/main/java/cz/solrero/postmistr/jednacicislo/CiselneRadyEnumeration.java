/*
 * Builds the list of all numbering series by reading every row of P261RADA into a
 * CiselnaRadaElement under the given parent. Formats are fetched once as a map keyed by format id,
 * not loaded row by row.
 */
package cz.solrero.postmistr.jednacicislo;

import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;

import java.util.Map;

public class CiselneRadyEnumeration
	extends DefaultElementEnumeration
{

	public CiselneRadyEnumeration(Element parent, ElementFilter filter[])
	{
		super(parent, filter);

		System.err.println("Nacteni ciselnych rad");
		DataSource ds = DataSource.createTableDataSource("P261RADA");
		//Optimalizace: ulozim si formaty do mapy
		Map<Object,FormatJednacihoCislaElement> formaty =
			JednaciCislaAPI.getInstance().getFormaty();

		for (int i = 0; i < ds.getRowCount(); i++)
		{
			CiselnaRadaElement item = new CiselnaRadaElement();
			item.setParentElement(parent);
			DBUtil.fill(ds, i, item);
			// A format id missing from the map leaves the format null, and getFormat later creates
			// an empty one.
			item.setFormat(formaty.get(item.getFormatId()));
			add(item);
		}

	}
}

/*
 * An element enumeration over outgoing data-box messages. The constructor keeps the filters, and
 * init loads the matching messages from DataBoxServiceAPI and sorts them with the inherited
 * comparator when one is set. getSize and getElementAt read that loaded list, so init must run
 * first, before which the list is null.
 */
package cz.solrero.postmistr.api;

import cz.solrero.explorer.AbstractElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ex.UnsupportedComparatorException;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;
import cz.solrero.postmistr.databox.OutgoingMessageElement;
import cz.solrero.tools.DebugUtil;

import java.util.Collections;
import java.util.List;

public class OutgoingMessageEnvelopeDBImpl extends AbstractElementEnumeration
{
  private List<OutgoingMessageElement> dataBoxes = null;
  
  private ElementFilter[] filtres;
  
  public OutgoingMessageEnvelopeDBImpl(Element parent, ElementFilter[] filter)
  {
    System.out.println("OutgoingMessageEnvelopeDBImpl.OutgoingMessageEnvelopeDBImpl()");
    DebugUtil.print(filter);
    filtres = filter;
  }

  /**
   * Only prints. Ordering is applied in init through getComparator, so a comparator takes effect
   * on the next init.
   */
  public void applyComparator(ElementComparator comparator) throws UnsupportedComparatorException
  {
    System.out.println("OutgoingMessageEnvelopeDBImpl.applyComparator()");
  }

  
  
  @Override
  public Object getElementAt(int index)
  {
    return dataBoxes.get(index);
  }

  @Override
  public int getSize()
  {
    return dataBoxes.size();
  }

  @Override
  public void init()
  {
    try
    {
      // Replaces the whole list, so each init reloads the data. If loading throws, the error is
      // printed and the previous list, or null, stays.
      dataBoxes = DataBoxServiceAPI.getInstance().getOutgoingMessageElements(filtres);
      
      if (getComparator() != null)
      {
        Collections.sort(dataBoxes,getComparator());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

}

/*
 * Both deleting and storing a DataBoxElement forward to the DataBoxServiceAPI singleton. Any
 * exception it throws reaches the caller unchanged.
 */
package cz.solrero.postmistr.api;

import cz.solrero.postmistr.databox.DataBoxElement;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;

public class DataBoxApi {

    public void deleteDataBox(DataBoxElement element) throws Exception {
        DataBoxServiceAPI.getInstance().deleteDataBox(element);
    }
    
    public void put(DataBoxElement dataBoxElement) throws Exception {
        DataBoxServiceAPI.getInstance().putDataBox(dataBoxElement);
    }
}

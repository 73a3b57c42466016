/*
 * Chooses the product-line factory from the product.line setting and instantiates it by
 * reflection.
 */
package cz.solrero.postmistr.productline;

import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.SPConfigure;

public class PostmistrFactoryService {


    public static PostmistrFactory createInstance() {

        String classFactory = "cz.solrero.postmistr.productline.PostmistrFactoryImplCZ";

        // Defaults to 1. A value of 1, or any number outside 2 to 5, leaves the CZ factory
        // selected.
        int productLine = SPConfigure.getConfig().getCommonInt("product.line", 1);
        System.out.println("ProductLine: " + productLine);
        switch (productLine) {
            case 2:
                classFactory = "cz.solrero.postmistr.productline.PostmistrFactoryImplCZEvrofin";
                break;
            case 3:
                classFactory = "cz.solrero.postmistrsk.productline.PostmistrFactoryImplSK";
                break;
            case 4:
                classFactory = "cz.solrero.postmistrsk.productline.PostmistrFactoryImplSKEvrofin";
                break;
            case 5:
                classFactory = "cz.solrero.postmistrsk.productline.PostmistrFactoryImplSKRobinco";
                break;
        }

        // Fallback if loading fails: the error is printed and shown in a dialog, and the static CZ
        // instance is returned. On success, a new object is returned instead of any class's static
        // instance.
        PostmistrFactory instance = PostmistrFactoryImplCZ.getInstance();
        try {
            instance = (PostmistrFactory) Class.forName(classFactory).newInstance();
        } catch(Exception ex) {
            ex.printStackTrace();
            PostmistrDialogFactory.error(ex);
        }

        return instance;
    }

}

/*
 * Fills the caller's SparseArray with RegistrationField entries parsed from a raw XML resource,
 * keyed by each item's resolved layout_id. A resource id of zero returns at once and leaves the
 * map untouched. Any failure while opening or parsing is logged as missing extra config, and
 * entries added before the failure stay in the map.
 */
package com.evsanor.pressreader.android.registration;

import android.util.SparseArray;

import com.evsanor.pressreader.android.core.AppLogger;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.PressReaderApplication;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class RegistrationFieldLoader
{
    public static void loadFields(SparseArray<RegistrationField> mRegistrationFieldMap, int resId)
    {

        if (resId == 0)
        {
            return;
        }

        try
        {
            InputStream inputStream = PressReaderApplication.instance.getResources().openRawResource(resId);
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(inputStream);
            doc.getDocumentElement().normalize();

            // Every item element anywhere in the document becomes a field, and a later item whose
            // layout_id resolves to the same id replaces the earlier entry.
            NodeList list = doc.getElementsByTagName("item");
            for (int i = 0, N = list.getLength(); i < N; i++)
            {
                final Element item = (Element) list.item(i);
                final String id = item.getAttribute("layout_id");

                // The key is resolved the same way the field's viewId is, so each map key equals
                // its field's viewId.
                int idValue = IntParser.getResourceId("id", id);

                mRegistrationFieldMap.put(idValue, new RegistrationField(item));
            }

        }
        catch (Exception e)
        {
            AppLogger.instance.logInfo("RegistrationActivity", "no extra registration config");
            e.printStackTrace();
        }
    }
}

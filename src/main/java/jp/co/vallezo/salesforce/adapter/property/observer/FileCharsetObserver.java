/*
 * Passes a newly chosen file charset to the file-preview action's TextPreviewerConstraint, and
 * reports the preview key only when that action exists.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ファイルの文字コードを監視するObserverクラス 
 * Observer to monitor the file charset
 *            
 */
public class FileCharsetObserver implements ParameterObserver{
    
    /**
     * ファイルテキストプレビュー部（ファイルプレビュー）を設定         
     * set into text preview part of file preview 
     */
    public String[] valueChanged(ParameterObject pObject, Configurator configurator) throws Exception {
        
        List<String> keyList = new ArrayList<String>();
        
        String charset = pObject.getConfiguration().getValue("file_charset").toString();
        
        // ファイルプレビュー
        // file preview
        ActionParameter p = (ActionParameter)configurator.getParameter("file_preview");
        // Without a file_preview parameter nothing changes, and an empty key array is returned.
        if(p != null) {
            TextPreviewerConstraint cons = (TextPreviewerConstraint)p.getConstraint();
            // Only the charset is updated. The path and enabled state, which FilePathObserver
            // sets, are left as they are.
            cons.setCurrentCharset(charset);
            keyList.add("file_preview");
        }
        
        return (String[])keyList.toArray(new String[0]);
        
    }

}

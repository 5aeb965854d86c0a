/*
 * Points the file-preview action at the file chosen for writing or reading, and enables it when
 * that file can be read. It picks one path, asks the context's FileManager whether the file is
 * readable, and on success loads the path and current charset into the preview's
 * TextPreviewerConstraint. The file_preview key is returned on every call.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.kernel.modules.FileManager;
import com.appresso.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.dp.spi.OperationConfigurator;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ファイルパスを監視するObserverクラス 
 * Observer to monitor the file path
 *            
 */
public class FilePathObserver implements ParameterObserver{

    /**
     * ファイルテキストプレビュー部（ファイルプレビュー）を設定         
     * set into text preview part of file preview 
     */
    public String[] valueChanged(ParameterObject pObject, Configurator configurator) throws Exception {
        
        List<String> keyList = new ArrayList<String>();
        
        String filePath = "";
        
        String multiFilePath = pObject.getConfiguration().getValue("write_multi_file_path").toString();
        String readMultiFilePath = pObject.getConfiguration().getValue("read_multi_file_path").toString();
        // The write path wins over the read path. For example, write "" with read "in.csv" gives
        // "in.csv", while two non-empty paths give the write path. If both are empty, the preview
        // is disabled below.
        if(!multiFilePath.toString().equals("")){
            filePath = multiFilePath.toString();            
        }else if(!readMultiFilePath.toString().equals("")){
            filePath = readMultiFilePath.toString();
        }
        String charset = pObject.getConfiguration().getValue("file_charset").toString();
        OperationConfigurator configer = (OperationConfigurator)configurator;
        
        // p is used without a null check, so a file_preview parameter must exist whenever this
        // observer runs.
        ActionParameter p = (ActionParameter)configurator.getParameter("file_preview");
        if(!filePath.equals("")){
            try{
                FileManager fManager = (FileManager)configer.getContext().getProxy(FileManager.class);
                // An unreadable file leaves the preview's enabled state and previous path
                // untouched. Only a thrown exception disables the preview.
                if(fManager.canRead(filePath)){
                    p.getConstraint().setEnabled(true);
                    TextPreviewerConstraint cons = (TextPreviewerConstraint)p.getConstraint();
                    cons.setFilePath(filePath);
                    cons.setCurrentCharset(charset);
                }
            }catch(Exception e){
                p.getConstraint().setEnabled(false);
            }
        }else{
            p.getConstraint().setEnabled(false);
        }
        keyList.add("file_preview");
        
        return (String[])keyList.toArray(new String[0]);
    }
}

/*
 * Supplies shared helpers for e-mail sending operations, while its own init, exec and post do
 * nothing. The constructor builds three charset lookup maps and obtains the FileManager from the
 * context, so both are ready before any helper runs. The attachment helpers read files either
 * straight from the OS file system or through the FileManager, as specifyOSPathAttachmentFile
 * chooses. getCharset turns a charset setting into the name passed to Salesforce, and
 * getEmailPriorityForm turns a priority setting into an EmailPriority.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.kernel.modules.FileManager;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.soap.partner.EmailFileAttachment;
import com.sforce.soap.partner.EmailPriority;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;

public class AbstractSendEmailBaseExecuter extends AbstractExecuter{

    /** 開発時のタイプチェック用にキーの文字列⇒実際使用する文字列(Salesforceに渡す文字列)のマップ */
    Map<String,String> charsetKeyMap = null;
    /** 実行時のタイムリーな変更に対応するため、Salesforceに渡す文字列の定義が変更された場合に対応する用文字列(Salesforceに渡す文字列)⇒実際使用する文字列(Salesforceに渡す文字列)のマップ */
    Map<String,String> charsetValueMap = null;
    /** 旧プロジェクトとの互換性対応用の文字列の定義⇒実際使用する文字列(Salesforceに渡す文字列)のマップ */
    Map<String,String> charsetCompatibilityMap = null;
    /**
     * ファイルマネージャユーティリティです。
     */
    protected FileManager fm;
    /**
     * OS上のファイルを添付ファイルに指定可能か
     */
    protected boolean specifyOSPathAttachmentFile;

    /**
     * オペレーション基本コンストラクタです。
     * @param config コネクタ・コンフィグレーション
     * @param context オペレーション・コンテキスト
     * @param resource リソース
     * @throws Exception 入出力関連・その他例外
     */
    public AbstractSendEmailBaseExecuter(OperationConfiguration config, OperationContext context, Resource resource) throws Exception {
        super(config, context, resource);
        createCharsetMap();
        // The FileManager is fetched once here and reused by every file helper on the non-OS path.
        fm = (FileManager) context.getProxy(FileManager.class);
    }

    protected void init() throws Exception {}
    protected void exec() throws Exception {}
    protected void post() throws Exception {}

    /**
     * 添付ファイルとして指定されたファイルパスが正しいか
     * @param filePath ファイルパス
     * @return ・OS上にファイルが存在 ⇒ 指定可能としてtrue<br>
     *         ・Appresso上に読み取り可能なファイルが存在 ⇒ 指定可能としてtrue<br>
     */
    protected boolean isExistsFile(String filePath) throws GeneralSecurityException, IOException, SQLException{
        // On the OS path only existence is checked, so a directory also passes; the FileManager
        // path also requires a readable file that is not a directory.
        if (specifyOSPathAttachmentFile) {
            return (new File(filePath)).exists();
        }
        return fm.exists(filePath) && !fm.isDirectory(filePath) && fm.canRead(filePath);
    }

    /**
     * ファイルからファイル名とバイト配列を取得し、EmailFileAttachmentオブジェクトに格納し、返却
     * @param filePaths ファイルが格納されているパスの配列
     * @return 個数を持ったEmailFileAttachmentオブジェクトの配列
     * @throws IOException
     * @throws SQLException
     * @throws GeneralSecurityException
     */
    protected EmailFileAttachment[] createEmailFileAttachment(String[] filePaths) throws IOException, GeneralSecurityException, SQLException {
        List<EmailFileAttachment> attachments = new ArrayList<EmailFileAttachment>();
        EmailFileAttachment attachment;

        // Makes one attachment per path, in the same order, each holding the whole file in memory;
        // an empty array gives an empty result, and any read failure aborts the whole list.
        for (int i = 0; i < filePaths.length; i++) {
            attachment = new EmailFileAttachment();
            attachment.setBody(getBytesFromFile(filePaths[i]));
            attachment.setFileName(getFileNameFromFilePath(filePaths[i]));

            attachments.add(attachment);
        }
        return (EmailFileAttachment[])attachments.toArray(new EmailFileAttachment[0]);
    }

    /**
     * オペレーションパラメータ添付ファイルの項目で指定されたファイルから、バイト配列に変換して取得
     * @param filePath "添付ファイルリスト"オペレーションパラメータで指定されたそれぞれのファイルパス
     * @return ファイルの内容(バイト配列)
     * @throws IOException
     */
    protected byte[] getBytesFromFile(String filePath) throws IOException, GeneralSecurityException, SQLException {
        if (specifyOSPathAttachmentFile) {
            File file = new File(filePath);
            // The buffer is sized from the file length cast to int and filled by a single read
            // call; the stream is closed in finally whether or not the read succeeds.
            byte[] bytes = new byte[(int) file.length()];

            BufferedInputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(file));
                is.read(bytes);
            } catch (IOException e) {
                throw e;
            } finally {
                if (is != null) {
                    is.close();
                }
            }
            return bytes;
        } else {
            InputStream is = null;
            try {
                is = fm.getInputStream(filePath);
                // The buffer size comes from the FileManager's record of the file, not from the
                // stream itself.
                byte[] bytes = new byte[(int) fm.getFileFor(filePath).getSize()];
                is.read(bytes);
                return bytes;
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
    }

    /**
     * 添付ファイル配列の順番に格納されたファイルからファイル名を取得
     * @param filePath ファイルパス
     * @return ファイル名
     * @throws GeneralSecurityException
     * @throws IOException
     * @throws SQLException
     */
    protected String getFileNameFromFilePath(String filePath) throws GeneralSecurityException, IOException, SQLException {
        if (specifyOSPathAttachmentFile) {
            // Only the last element of the path is used as the attachment name.
            return new File(filePath).getName();
        } else {
            return fm.getFileFor(filePath).getName();
        }
    }

    private void createCharsetMap(){
        // 開発時のタイプチェック用にキーの文字列⇒実際使用する文字列(Salesforceに渡す文字列)のマップ
        charsetKeyMap = new HashMap<String,String>();
        charsetKeyMap.put(OperationConst.CHARSET_SELECT_SHIFT_JIS_DISP(),"Shift-JIS");
        charsetKeyMap.put(OperationConst.CHARSET_SELECT_GB2312_DISP(),"GB2312");
        // This UTF-8 label is a literal that is also a key of the compatibility map; the other
        // keys come from OperationConst display constants.
        charsetKeyMap.put("Unicode(UTF-8)","UTF-8");
        charsetKeyMap.put(OperationConst.CHARSET_SELECT_KS_C_5601_1987_DISP(),"ks_c_5601-1987");
        charsetKeyMap.put(OperationConst.CHARSET_SELECT_EUC_JP_DISP(),"EUC-JP");
        charsetKeyMap.put(OperationConst.CHARSET_SELECT_JIS_DISP(),"JIS");
        charsetKeyMap.put(OperationConst.CHARSET_SELECT_BIG5_DISP(),"Big5");
        charsetKeyMap.put(OperationConst.CHARSET_SELECT_ISO_8859_1_DISP(),"ISO-8859-1");

        // 実行時のタイムリーな変更に対応するため、Salesforceに渡す文字列の定義が変更された場合に対応する用文字列(Salesforceに渡す文字列)⇒実際使用する文字列(Salesforceに渡す文字列)のマップ
        charsetValueMap = new HashMap<String,String>();
        // Keys are upper-cased so that getCharset can match these canonical names in any case;
        // ISO-LATIN-1 is taken as another name for ISO-8859-1.
        charsetValueMap.put("Shift-JIS".toUpperCase(),"Shift-JIS");
        charsetValueMap.put("GB2312".toUpperCase(),"GB2312");
        charsetValueMap.put("UTF-8".toUpperCase(),"UTF-8");
        charsetValueMap.put("ks_c_5601-1987".toUpperCase(),"ks_c_5601-1987");
        charsetValueMap.put("EUC-JP".toUpperCase(),"EUC-JP");
        charsetValueMap.put("JIS".toUpperCase(),"JIS");
        charsetValueMap.put("Big5".toUpperCase(),"Big5");
        charsetValueMap.put("ISO-8859-1".toUpperCase(),"ISO-8859-1");
        charsetValueMap.put("ISO-LATIN-1".toUpperCase(),"ISO-8859-1");

        // 旧プロジェクトとの互換性対応用の文字列の定義⇒実際使用する文字列(Salesforceに渡す文字列)のマップ
        charsetCompatibilityMap = new HashMap<String,String>();
        charsetCompatibilityMap.put("日本語(Shift-JIS)","Shift-JIS");
        charsetCompatibilityMap.put("簡易中国語(GB2312)","GB2312");
        charsetCompatibilityMap.put("Unicode(UTF-8)","UTF-8");
        charsetCompatibilityMap.put("韓国語(ks_c_5601-1987)","ks_c_5601-1987");
        charsetCompatibilityMap.put("日本語(EUC)","EUC-JP");
        charsetCompatibilityMap.put("日本語(JIS)","JIS");
        charsetCompatibilityMap.put("伝統中国語(Big5)","Big5");
        charsetCompatibilityMap.put("西ヨーロッパ言語(ISO-8859-1、ISO-LATIN-1)","ISO-8859-1");
    }

    /**
     * Tries the exact display key first, then the canonical name in any case, then the exact
     * legacy label, and returns null when none match; for example "utf-8" misses the key map and
     * resolves to "UTF-8" through the upper-cased value map. A null input throws
     * NullPointerException at the upper-casing step.
     */
    protected String getCharset(String displayStr){
        if (charsetKeyMap.get(displayStr) != null) {
            return charsetKeyMap.get(displayStr);
        } else if (charsetValueMap.get(displayStr.toUpperCase()) != null) {
            return charsetValueMap.get(displayStr.toUpperCase());
        } else  {
            return charsetCompatibilityMap.get(displayStr);
        }
    }

    /**
     * 値の妥当性チェック(存在チェック)
     */
    protected boolean isExistCharset(String displayStr){
        // True only when getCharset resolves the setting through one of the three maps.
        if(getCharset(displayStr) == null) return false;
        return true;
    }

    /**
     * オペレーションパラメータ優先度をEmailPriorityに変換
     * @return EmailPriority 優先度
     */
    protected EmailPriority getEmailPriorityForm(String priority){
        EmailPriority emailPriority = null;
        // The setting is passed unchanged to EmailPriority.valueOf, so it must already be in the
        // form that method accepts; no display-label mapping happens here.
        emailPriority = EmailPriority.valueOf(priority);

        return emailPriority;
    }
}

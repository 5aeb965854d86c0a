/*
 * Adjusts the resource editor for API 26.0 by narrowing the parameter constraints held in the
 * inherited configer field. The constructor runs one setup method per parameter. These pin the API
 * version list to 26.0, build the field-truncation choices, and show the namespace controls only
 * when a common-properties flag is on. They also turn on the email, all-or-none and feed-tracking
 * checkboxes and hide allow_save. Overrides supply the 26.0 login and sandbox URLs, a 26.0
 * connection test handler and the default retry table row.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.CheckBox;
import com.appresso.ds.common.spi.constraint.Fillin;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableInitialValueLoader;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import java.util.Map;

import jp.co.vallezo.salesforce.adapter.constant.ResourceConst;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;
import jp.co.vallezo.salesforce.adapter.property.handler.AbstractConnectionTestHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.ConnectionTestHandler260;

/**
 * Salesforce V26.0 Adapterのリソースエディタを表します。
 *
 */
public class ResourceConstraints260 extends AbstractResourceConstraints {

  /** コンストラクタ
   * @param conf リソースコンフィグレーション
   * @param rcx リソースコンテキスト
   * @param salesforceCommonProperty salesforcecommon.properties
   */
  public ResourceConstraints260(ResourceConfiguration conf, ResourceContext rcx, PropertyFile salesforceCommonProperty) {
    // The setup calls below run after super(...) and read the inherited configer and
    // salesforceCommonProperties. Each one looks up a single parameter by name and changes only
    // that parameter's constraint.
    super(conf, rcx, salesforceCommonProperty);
    
    setupApiVersionItem();
    
    setupAllowFieldTruncationItem();
    
    setupSpecifyNameSpaceElement();
    setupNameSpaceStringElement();
    
    setupAllOrNoneElement();
    
    setupTriggerAutoResponseEmailElement();
    setupTriggerOtherEmailElement();
    setupTriggerUserEmailElement();
    
    setupDisableFeedTrackingElement();
    
    setupAllowSaveElement();
    
  }

  /**
   * ログインのデフォルトURLを取得します。<br>
   * @return デフォルトログインURL
   */
  @Override
  protected String defaultLoginUrl() {
    // The path ends in the 26.0 endpoint version, matching the only item setupApiVersionItem
    // offers. The sandbox URL below differs only in host.
    return "https://login.salesforce.com/services/Soap/u/26.0";
  }

  /**
   * サンドボックスのデフォルトURLを取得します。<br>
   * @return デフォルトサンドボックスURL
   */
  @Override
  protected String defaultSandboxUrl() {
    return "https://test.salesforce.com/services/Soap/u/26.0";
  }



  /**
   * 接続テストを実行する機能を継承クラス側に任せます
   * @return 各バージョン用ConnectionTestHandler
   */
  @Override
  protected AbstractConnectionTestHandler createConnectionTestHandler() {
    // The handler gets the same common properties the constructor received, so the connection test
    // reads the same settings as the editor.
    return new ConnectionTestHandler260(salesforceCommonProperties);
  }


  /** APIのバージョン設定エレメントをAPIバージョン26.0版で設定します **/
  protected void setupApiVersionItem() {
    // Each setup method casts the named parameter's constraint to the widget type it expects
    // (Multi, CheckBox or Fillin). A parameter with another constraint type makes the cast throw
    // ClassCastException.
    Multi apiVersionMulti = (Multi) ((SimpleParameter) configer.getParameter("api_version"))
                                                               .getConstraint();
    // Replacing the items leaves 26.0 as the only selectable API version.
    apiVersionMulti.setItems(new Item[]{new Item("26.0")});
  }
  

  protected void setupAllowFieldTruncationItem() {
    Multi allowFieldTruncationMulti = (Multi) ((SimpleParameter) configer.getParameter("allow_field_truncation"))
                                                                         .getConstraint();
    Map<String,String> allItems = ResourceConst.MAP_ALLOW_FIELD_TRUNCATION();
    // Only the first two keys in the map's iteration order become items, each built from the key
    // and its mapped value. A map with fewer than two entries makes objs[1] throw
    // ArrayIndexOutOfBoundsException, and any further entries are ignored.
    Object[] objs = allItems.keySet().toArray(new String[0]);
    allowFieldTruncationMulti.setItems(new Item[]{new Item(objs[0].toString(), allItems.get(objs[0]).toString())
                                       , new Item(objs[1].toString(), allItems.get(objs[1]).toString())});

  }
  

  protected void setupSpecifyNameSpaceElement() {
    CheckBox specifyNameSpaceCheckBox = (CheckBox) ((SimpleParameter) configer.getParameter(
                              "specify_name_space")).getConstraint();
    specifyNameSpaceCheckBox.setEditable(true);
    // The checkbox is always editable, but its visibility follows the
    // sfdc.specify.name.space.function flag. setupNameSpaceStringElement reads the same flag, so
    // this checkbox and the name_space_string field are shown or hidden together.
    boolean istrue = salesforceCommonProperties
           .getBooleanValue("sfdc.specify.name.space.function");
    
    if(istrue) {
      specifyNameSpaceCheckBox.setVisible(true);
    } else {
      specifyNameSpaceCheckBox.setVisible(false);
    }
  }
  

  protected void setupNameSpaceStringElement() {
    Fillin nameSpaceStringFillin = (Fillin)((SimpleParameter) configer.getParameter(
            "name_space_string")).getConstraint();

    boolean istrue = salesforceCommonProperties
            .getBooleanValue("sfdc.specify.name.space.function");

    if(istrue) {
      nameSpaceStringFillin.setVisible(true);
    } else {
      nameSpaceStringFillin.setVisible(false);
    }

  }
  

  protected void setupAllOrNoneElement() {
    CheckBox allOrNoneCheckBox = (CheckBox) ((SimpleParameter) configer.getParameter(
                              "all_or_none")).getConstraint();
    // Unlike the namespace controls, this checkbox and the trigger and feed-tracking checkboxes
    // are made editable and visible without reading any property.
    allOrNoneCheckBox.setEditable(true);
    allOrNoneCheckBox.setVisible(true);
    
  }
  

  protected void setupTriggerAutoResponseEmailElement() {
    CheckBox triggerAutoResponseEmailCheckBox = (CheckBox) ((SimpleParameter) configer.getParameter(
                              "trigger_auto_response_email")).getConstraint();
    triggerAutoResponseEmailCheckBox.setEditable(true);
    triggerAutoResponseEmailCheckBox.setVisible(true);
  }


  protected void setupTriggerOtherEmailElement() {
    CheckBox triggerOtherEmailCheckBox = (CheckBox) ((SimpleParameter) configer.getParameter(
                              "trigger_other_email")).getConstraint();
    triggerOtherEmailCheckBox.setEditable(true);
    triggerOtherEmailCheckBox.setVisible(true);
  }


  protected void setupTriggerUserEmailElement() {
    CheckBox triggerUserEmailCheckBox = (CheckBox) ((SimpleParameter) configer.getParameter(
                              "trigger_user_email")).getConstraint();
    triggerUserEmailCheckBox.setEditable(true);
    triggerUserEmailCheckBox.setVisible(true);
  }
  

  protected void setupDisableFeedTrackingElement() {
    CheckBox disableFeedTrackingCheckBox = (CheckBox) ((SimpleParameter) configer.getParameter(
                              "disable_feed_tracking")).getConstraint();
    disableFeedTrackingCheckBox.setEditable(true);
    disableFeedTrackingCheckBox.setVisible(true);
  }
  
  /**
   * 接続リトライ対象とする例外クラスと例外メッセージの初期値を設定します。
   * @return リトライ時の例外クラスと例外メッセージのリストデータ
   */
  @Override
  protected TableInitialValueLoader connectRetryTargetClassMessageInitialValue() {
   // Returns a new loader whose table starts with exactly one row.
   return new TableInitialValueLoader(){
     @Override
     public String[][] loadInitialValues(TableParameter initialPram, Configurator conf) throws Exception {
       // The row has an empty first (exception class) column and the message text connection reset
       // in the second column, following the class/message layout the method describes.
       final String[] rowData = new String[]{"","connection reset"};
       return new String[][]{rowData};
     }
   };
  }

  /**
   * Allow Saveチェックボックスを無効にします。
   */
  protected void setupAllowSaveElement() {
    CheckBox allowSave = (CheckBox) ((SimpleParameter) configer.getParameter("allow_save")).getConstraint();
    // With both flags false, the allow_save checkbox is neither shown nor changeable in the
    // editor, the reverse of the other checkboxes set up here.
    allowSave.setEditable(false);
    allowSave.setVisible(false);
  }

}

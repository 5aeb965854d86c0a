/*
 * Builds a minimal screen with a resource selector plus service URL and session ID fields. It
 * assigns no operationType or resourceNameRegex, so the base-class values apply.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

/**
 *  サービスURL、セッションIDを設定する、オペレーションのコンフィグ画面を作成する。
 */
public class SessionIdLoginConstraints extends BaseConstraints {

	public SessionIdLoginConstraints(OperationConfiguration configuration, OperationContext context) {
		super(configuration, context);

		this.configurator.addResourceParameter(this.createResourceParameter());
		this.configurator.addSimpleParameter(this.createServerUrlConstraint());
		this.configurator.addSimpleParameter(this.createSessionIdConstraint());
	}

}

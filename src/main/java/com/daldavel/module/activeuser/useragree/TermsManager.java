/*
 * Holds the text for a terms-agreement screen: fixed button and error labels, plus a table of
 * title and content pairs. The table starts with built-in defaults, and readResourceXML can
 * overwrite them from Android string resources. readResourceXML routes each value through
 * setTerms, which stores blank text as null, so isTerms can report whether an entry has both
 * parts. getInstance creates the shared instance on first use, while getTermsManager returns null
 * until then.
 */
package com.daldavel.module.activeuser.useragree;

import android.app.Activity;

public class TermsManager implements IUserAgreeConstData {
	static private TermsManager termsManager = null;
	private String versionCode = "1";
	final private String confirmText = "확인";
	final private String detailText = "자세히";
	final private String errmsg = "모든 항목을 체크해야 합니다.";
	final private String agreementText =  "동의합니다";	
	final private String disagreementText =  "거절합니다";
	
	// Default terms: each entry is { title, content }
	final String[][] data = {
		{
			"모바일 서비스 이용 약관", 
			"이 약관은 주식회사 샘플게임즈(이하 \"샘플게임즈\"라 한다) 또는 Samplegames America Inc.(이하 \"Samplegames America\"라 한다)에서 제공하는 모바일 게임 어플리케이션(이하 \"샘플게임즈앱\"이라 합니다)의 이용과 관련하여 샘플게임즈 또는 Samplegames America와 고객간의 권리, 의무 및 필요한 제반 사항을 정하고 있습니다.\n\n샘플게임즈앱 이용 전에 이 약관을 주의 깊게 읽어 보시기 바라며, 샘플게임즈앱을 이용하는 경우 이 약관에 동의한 것으로 간주됩니다. 자세한 내용은 >자세히 링크를 통해 확인하세요."
		}, 
		{
			"개인정보의 수집 및 이용 동의", 
			"주식회사 샘플게임즈(이하 \"회사\"라 합니다)는 고객의 원활한 게임 이용과 회사의 더 나은 게임서비스를 위하여 다음과 같이 고객의 개인정보를 수집, 이용함에 있어서 정보통신망 이용촉진 및 정보보호 등에 관한 법률, 개인정보보호법 등 관련 법령에 따라 아래와 같이 개인정보 수집 및 이용에 관하여 동의를 받고 있습니다. 자세한 내용은 >자세히 링크를 통해 확인하세요.\n"
		},
		{
			"SMS 수신 동의",
			"㈜샘플게임즈의 다양한 게임, 이벤트 정보에 대한 SMS 수신에 동의하시겠습니까?\n고객께서 SMS 수신에 동의하시는 경우 ㈜샘플게임즈는 SMS 발송을 위하여 SMS 발송 시 고객의 전화번호를 아래와 같이 취급 위탁합니다. 자세한 내용은 >자세히 링크를 통해 확인하세요."
		}
	};
	
	static public TermsManager getInstance() {
		if (termsManager == null) {
			termsManager = new TermsManager();
		}
		return termsManager;
	}
	
	public TermsManager() {
	}
	
	private String getStringFromResources(Activity activity, String key) {
		// getIdentifier resolves the resource name within the app's own package at runtime; a name
		// it cannot find yields id 0, and getString then throws Resources.NotFoundException.
		return activity.getResources().getString(activity.getResources().getIdentifier(key, "string", activity.getPackageName()));
	}
	
	static public TermsManager getTermsManager() {
		return termsManager;
	}
	
	public String getAgreementText() {
		return agreementText;
	}
	
	/**
	 * Returns the live array rather than a copy, so changes made by callers alter the shared
	 * table.
	 */
	public String[][] getAllData() {
		return data;
	}

	public String getConfirmText() {
		return confirmText;
	}
	
	public String[] getData(int index) {
		return data[index];
	}

	public String[][] getData() {
		return data;
	}

	public String getDetailText() {
		return detailText;
	}

	public String getDisagreementText() {
		return disagreementText;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public String getVersionCode() {	
		return versionCode;
	}
	
	public boolean isTerms(int index) {	
		return (data[index][0] != null) && (data[index][1] != null);
	}
	
	public void readResourceXML(Activity activity) {		
		// Row i of TERMS_RESOURCE_NAMES is written into data[i], so that table must not have more
		// rows than data's three.
		for (int i = 0; i < TERMS_RESOURCE_NAMES.length; i++) {
			setTerms(i, getStringFromResources(activity, TERMS_RESOURCE_NAMES[i][0]),
					getStringFromResources(activity, TERMS_RESOURCE_NAMES[i][1]));
		}
	}
	
	/**
	 * index must be 0 to 2. For example, setTerms(1, "  ", "x") stores a null title, so isTerms(1)
	 * becomes false.
	 */
	public void setTerms(int index, String title, String content) {		
		title = toNull(title);
		content = toNull(content);
		
		data[index][0] = title;
		data[index][1] = content;
	}

	public void setTermsEx(String type, String title, String content, String cancel_title, String cancel_content) {		
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	// Returns null for null or blank strings, otherwise the value itself
	public String toNull(String value) {
		// For example, " a " is returned untrimmed, while "   " trims to length 0 and becomes
		// null.
		if (value != null && value.trim().length() > 0)	{
			return value;
		}
		return null;
	}
}

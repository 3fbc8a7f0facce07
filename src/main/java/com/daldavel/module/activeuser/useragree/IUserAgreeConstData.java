package com.daldavel.module.activeuser.useragree;

/**
 * Names of the app's string resources that hold the three terms, each { title, content }.
 */
public interface IUserAgreeConstData {
	String[][] TERMS_RESOURCE_NAMES = {
		{ "useragree_title_1", "useragree_content_1" },
		{ "useragree_title_2", "useragree_content_2" },
		{ "useragree_title_3", "useragree_content_3" }
	};
}

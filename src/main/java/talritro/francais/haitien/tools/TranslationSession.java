/*
 * Keeps one process-wide, lazily created session holding the current source text and four lists
 * (translations, favorites, recent, selected) that callers read and replace directly. Getters
 * return the live lists, so a change made through one caller, such as
 * TranslationUtils.removeTranslation, is seen by every other user of the instance.
 */
package talritro.francais.haitien.tools;

import java.util.ArrayList;
import java.util.List;

public class TranslationSession {
	private List translations = new ArrayList();
	private List favorites = new ArrayList();
	private List recent = new ArrayList();
	private List selected = new ArrayList();
	private String sourceText = "";

	private static TranslationSession instance = null;
	
	protected TranslationSession() {
	}
	
	/**
	 * Created on the first call and returned unchanged afterwards; the setters swap list
	 * references on this one object.
	 */
	public static TranslationSession getInstance() {
		if (instance == null) {
			instance = new TranslationSession();
	    }
		return instance;
	}
	
	public List getTranslations() {
		return translations;
	}

	public void setSourceText(String sourceText) {
		this.sourceText = sourceText;
	}
	
	public void setTranslations(List translations) {
		this.translations = translations;
	}

	public List getFavorites() {
		return favorites;
	}

	public void setFavorites(List favorites) {
		this.favorites = favorites;
	}

	public List getRecent() {
		return recent;
	}

	public void setRecent(List recent) {
		this.recent = recent;
	}


	public String getSourceText() {
		return sourceText;
	}

	public void setSelected(List selected) {
		this.selected = selected;
	}

	public List getSelected() {
		return selected;
	}
	
}

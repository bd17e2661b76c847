/*
 * Plain holder for one row of the traductions table, filled and read by TranslationDatabase.
 */
package talritro.francais.haitien.model;

public class Translation {
	
	private int id;
	private String langFrom;
	private String langTo;
	private String originalText;
	private String translationText;
	/**
	 * The database queries treat 1 as a favorite; the field is boxed, so it is null until set and
	 * is stored as NULL if inserted that way.
	 */
	private Integer favorite;
	/**
	 * Number of lookups (the cant_trad column); findTranslation adds one in the table, and
	 * getTopTranslations lists only rows where it is above zero.
	 */
	private Integer count;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setFavorite(Integer favorite) {
		this.favorite = favorite;
	}
	public void setLangFrom(String langFrom) {
		this.langFrom = langFrom;
	}
	public String getLangFrom() {
		return langFrom;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public void setLangTo(String langTo) {
		this.langTo = langTo;
	}
	public String getLangTo() {
		return langTo;
	}
	public void setOriginalText(String originalText) {
		this.originalText = originalText;
	}
	public String getOriginalText() {
		return originalText;
	}
	public void setTranslationText(String translationText) {
		this.translationText = translationText;
	}
	public String getTranslationText() {
		return translationText;
	}
	public Integer getFavorite() {
		return favorite;
	}
	public Integer getCount() {
		return count;
	}
}

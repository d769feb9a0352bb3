/*
 * Holds on/off display flags behind one shared instance, all true at start. The top, bottom and
 * colonne flags belong to the instance. The two quotation flags are static: they are read through
 * static getters but set through instance setters.
 */
package melrorio.Commun;

/**
 * The display flags of the views.
 */
public class ActionProcessor {

	private static final ActionProcessor processor = new ActionProcessor();
	/**
	 * Being static, these are shared by every instance, not just the one getProcessor returns.
	 */
	private static boolean showInnerQuotations = true;
	private static boolean showOuterQuotations = true;

	private boolean showTop = true;
	private boolean showBottom = true;
	private boolean showColonne = true;

	public static ActionProcessor getProcessor() {
		return processor;
	}

	public boolean isShowTop() {
		return showTop;
	}

	public void setShowTop(boolean showTop) {
		this.showTop = showTop;
	}

	public boolean isShowBottom() {
		return showBottom;
	}

	public void setShowBottom(boolean showBottom) {
		this.showBottom = showBottom;
	}

	public boolean isShowColonne() {
		return showColonne;
	}

	public void setShowColonne(boolean showColonne) {
		this.showColonne = showColonne;
	}

	public static boolean isShowInnerQuotations() {
		return showInnerQuotations;
	}

	public void setShowInnerQuotations(boolean show) {
		showInnerQuotations = show;
	}

	public static boolean isShowOuterQuotations() {
		return showOuterQuotations;
	}

	public void setShowOuterQuotations(boolean show) {
		showOuterQuotations = show;
	}
}

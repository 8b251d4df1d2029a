/* Stand-in for the console's API, which can't be had here. */
package com.valbevan.fusionreactor.capi.ux.toc;

public class TOCItem extends TOCElement {

	private final String label;
	private final String link;
	private IVisibilityAuthority visibilityAuthority;
	private int positionOrdinal;
	private String positionName;
	private boolean top;

	/** The two flags are not shown by the host, so they are not kept. */
	public TOCItem(String label, boolean first, String link, boolean second) {
		this.label = label;
		this.link = link;
	}

	public String getLabel() {
		return label;
	}

	public String getLink() {
		return link;
	}

	public IVisibilityAuthority getVisibilityAuthority() {
		return visibilityAuthority;
	}

	public void setVisibilityAuthority(IVisibilityAuthority visibilityAuthority) {
		this.visibilityAuthority = visibilityAuthority;
	}

	public int getPositionOrdinal() {
		return positionOrdinal;
	}

	public void setPositionOrdinal(int positionOrdinal) {
		this.positionOrdinal = positionOrdinal;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}
}

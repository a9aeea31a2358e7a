/*
 * Holds one list row's title, subtitle, icon resource id and whether an arrow is shown; every
 * field is set only in a constructor and read through its getter.
 */
package ixnorel;

public class Lista {
	private String titolo;
	private String sottoTitolo;
	private int icona;
	private boolean arrow;
	public Lista(String titolo, String sottoTitolo, int icona){
		this.titolo = titolo;
		this.sottoTitolo = sottoTitolo;
		this.icona = icona;
		// Without an explicit flag, a row shows the arrow.
		this.arrow = true;
	}
	public Lista(String titolo, String sottoTitolo, int icona, boolean arrow){
		this.titolo = titolo;
		this.sottoTitolo = sottoTitolo;
		this.icona = icona;
		this.arrow = arrow;
	}
	public String getTitolo(){
		return this.titolo;
	}
	
	public String getSottoTitolo(){
		return this.sottoTitolo;
	}
	
	public int getIcona() {
		return icona;
	}

	public boolean getArrow() {
		return this.arrow;
	}
}

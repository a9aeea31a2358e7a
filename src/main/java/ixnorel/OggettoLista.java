/*
 * Holds one list row's title, subtitle and icon resource id, set once in the constructor and read
 * through getters.
 */
package ixnorel;

public class OggettoLista {
	private String titolo;
	private String sottoTitolo;
	private int icona;
	
	public OggettoLista(String titolo, String sottoTitolo, int icona){
		this.titolo = titolo;
		this.sottoTitolo = sottoTitolo;
		this.icona = icona;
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
}

package conversor.conversaotaxas.entity;

/**
 * A currency, known by its code, and whether the user marked it as a favorite.
 */
public class Moeda {

	private String codigo;
	private boolean favorita;

	public Moeda(String codigo, boolean favorita) {
		this.codigo = codigo;
		this.favorita = favorita;
	}

	public String getCodigo() {
		return codigo;
	}

	public boolean isFavorita() {
		return favorita;
	}

	/**
	 * Changes only this object. MoedaBusiness.atualizarMoeda saves the flag.
	 */
	public void setFavorita(boolean favorita) {
		this.favorita = favorita;
	}
}

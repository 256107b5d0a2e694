/*
 * Holds one shield's resource ids for its two images (escudoDesactivado, escudoActivado), its
 * title and its text, plus the desbloqueado flag. The constructor sets every field, and the
 * getters read them back, all but id, which has no getter.
 */
package cat.calafell.gamificacion;

/**
 * One shield of the shields list. The images and texts are resource ids.
 */
public class Escudo {

	private int id;
	private int escudoDesactivado;
	private int escudoActivado;
	private int titulo;
	private int texto;
	private boolean desbloqueado;

	public Escudo(int id, int escudoDesactivado, int escudoActivado, int titulo, int texto, boolean desbloqueado) {
		this.id = id;
		this.escudoDesactivado = escudoDesactivado;
		this.escudoActivado = escudoActivado;
		this.titulo = titulo;
		this.texto = texto;
		this.desbloqueado = desbloqueado;
	}

	public int getEscudoDesactivado() {
		return escudoDesactivado;
	}

	public int getEscudoActivado() {
		return escudoActivado;
	}

	public int getTitulo() {
		return titulo;
	}

	public int getTexto() {
		return texto;
	}

	public boolean isDesbloqueado() {
		return desbloqueado;
	}
}

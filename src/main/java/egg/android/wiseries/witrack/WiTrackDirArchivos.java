package egg.android.wiseries.witrack;

import java.io.File;

public class WiTrackDirArchivos {
	
	/**
	 * Returns the .kml names only, none when the path is not a directory yet.
	 */
	public static String[] devolverListadoArchivosDirectorios(String directorioPrincipal) {
		
		File dirPrin = new File(directorioPrincipal);
		
		WiTrackDirFiltro filtro = new WiTrackDirFiltro();
		
		String[] archivos = dirPrin.list(filtro);
		
		return archivos != null ? archivos : new String[0];

	}

}

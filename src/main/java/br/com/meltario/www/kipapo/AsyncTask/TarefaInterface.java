package br.com.meltario.www.kipapo.AsyncTask;

/**
 * Receives the body of a server answer, on the main thread; "" when the request failed.
 */
public interface TarefaInterface {
    /**
     * Called once for each executed Tarefa.
     */
    void depoisRequest(String retorno);
}

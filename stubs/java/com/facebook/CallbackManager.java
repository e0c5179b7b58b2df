// Stand-in for the Facebook SDK 4's CallbackManager: the activity hands it its onActivityResult,
// and it answers the callback registered for that request code: an extra "erro" is onError,
// RESULT_OK is onSuccess, anything else onCancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Turns a RESULT_OK answer into what onSuccess receives; may refuse it with a FacebookException. */
    public interface Sucesso<R> {
        R resultado(Intent data);
    }

    private interface Resposta {
        void responder(int resultCode, Intent data);
    }

    private final Map<Integer, Resposta> respostas = new HashMap<>();

    /**
     * Not in the SDK, whose CallbackManager is an interface; here the registerCallback methods of
     * LoginManager and AppInviteDialog go through it.
     */
    public <R> void registrar(int requestCode, FacebookCallback<R> callback, Sucesso<R> sucesso) {
        respostas.put(requestCode, (resultCode, data) -> {
            String erro = data == null ? null : data.getStringExtra("erro");
            if (erro != null) {
                callback.onError(new FacebookException(erro));
            } else if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else {
                R resultado;
                try {
                    resultado = sucesso.resultado(data);
                } catch (FacebookException e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(resultado);
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Resposta resposta = respostas.get(requestCode);
        if (resposta == null) {
            return false;
        }
        resposta.responder(resultCode, data);
        return true;
    }
}

package app.drafts;

import android.os.Bundle;
import android.os.Parcelable;

import e.t.n;

import rallelin.copycatscanshare.R;
import rallelin.copycatscanshare.v2.data.DocumentStateModel;

import h.k.c.h_2;

import java.io.Serializable;

/**
 * Navigation action from the home screen to the create-document screen.
 */
public final class HomeToCreateDocumentAction implements n {
    /**
     * May be null. equals and hashCode treat null as an ordinary value.
     */
    public final DocumentStateModel documentState;

    public HomeToCreateDocumentAction(DocumentStateModel documentState_) {
        this.documentState = documentState_;
    }

    @Override
    public int a() {
        // The navigation action id this object stands for. The arguments come from b().
        return R.id.action_homeFragment_to_create_document_activity;
    }

    @Override
    public Bundle b() {
        Bundle _args = new Bundle();
        // The check is on the class, not the instance, so the same branch is taken every time. If
        // DocumentStateModel implements neither interface, b() always throws. The destination must
        // read the "documentState" key.
        if (Parcelable.class.isAssignableFrom(DocumentStateModel.class)) {
            _args.putParcelable("documentState", (Parcelable) this.documentState);
        } else if (Serializable.class.isAssignableFrom(DocumentStateModel.class)) {
            _args.putSerializable("documentState", (Serializable) (Object) this.documentState);
        } else {
            throw new UnsupportedOperationException(DocumentStateModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        return _args;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof HomeToCreateDocumentAction)) {
            return false;
        }
        HomeToCreateDocumentAction that = (HomeToCreateDocumentAction) object;
        if (!h_2.a(this.documentState, that.documentState)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return documentState != null ? documentState.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ActionHomeFragmentToCreateDocumentActivity(documentState=" + documentState + ")";
    }
}

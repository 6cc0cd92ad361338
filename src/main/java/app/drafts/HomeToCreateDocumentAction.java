package app.drafts;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import rallelin.copycatscanshare.R;
import rallelin.copycatscanshare.v2.data.DocumentStateModel;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * Navigation action from the home screen to the create-document screen.
 */
public final class HomeToCreateDocumentAction implements NavDirections {
    /**
     * May be null. equals and hashCode treat null as an ordinary value.
     */
    public final DocumentStateModel documentState;

    public HomeToCreateDocumentAction(DocumentStateModel documentState_) {
        this.documentState = documentState_;
    }

    @Override
    public int getActionId() {
        // The navigation action id this object stands for. The arguments come from getArguments().
        return R.id.action_homeFragment_to_create_document_activity;
    }

    @Override
    public Bundle getArguments() {
        Bundle _args = new Bundle();
        // The check is on the class, not the instance, so the same branch is taken every time. If
        // DocumentStateModel implements neither interface, getArguments() always throws. The destination must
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
        if (!Intrinsics.areEqual(this.documentState, that.documentState)) {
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

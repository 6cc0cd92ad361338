/*
 * Wraps the documentState navigation argument. fromBundle reads it from a Bundle and throws if the
 * bundle is null or the key is absent. equals, hashCode and toString all depend on that one value.
 */
package app.args;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import rallelin.copycatscanshare.v2.data.DocumentStateModel;

import org.jetbrains.annotations.NotNull;

import java.io.Serializable;
import java.util.Objects;

/**
 * 获取 CreateDocumentActivity 的 document state
 */
public final class CreateDocumentActivityArgs implements NavArgs {
   public final DocumentStateModel documentState;

   public static final CreateDocumentActivityArgs fromBundle(@NotNull Bundle bundle) {
      if (bundle == null) {
         throw new NullPointerException("bundle");
      } else {
         // The class loader has to be set before reading, so the Bundle can rebuild the stored
         // DocumentStateModel object.
         bundle.setClassLoader(CreateDocumentActivityArgs.class.getClassLoader());
         DocumentStateModel documentState;
         if (bundle.containsKey("documentState")) {
            // A Bundle can only hold Parcelable or Serializable objects, so any other type is
            // rejected before the read.
            if (!Parcelable.class.isAssignableFrom(DocumentStateModel.class) && !Serializable.class.isAssignableFrom(DocumentStateModel.class)) {
               throw new UnsupportedOperationException(DocumentStateModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }

            documentState = (DocumentStateModel)bundle.get("documentState");
         } else {
            // The argument has no default value, so an absent key is an error rather than a null
            // state.
            throw new IllegalArgumentException("Required argument \"documentState\" is missing and does not have an android:defaultValue");
         }

         return new CreateDocumentActivityArgs(documentState);
      }
   }

   public CreateDocumentActivityArgs(DocumentStateModel documentState) {
      this.documentState = documentState;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof CreateDocumentActivityArgs)) {
         return false;
      }
      return Objects.equals(this.documentState, ((CreateDocumentActivityArgs) o).documentState);
   }

   @Override
   public int hashCode() {
      // A null documentState hashes to 0, which matches equals treating two null states as equal.
      return this.documentState != null ? this.documentState.hashCode() : 0;
   }

   @NotNull
   @Override
   public String toString() {
      return "CreateDocumentActivityArgs(documentState=" + this.documentState + ")";
   }
}

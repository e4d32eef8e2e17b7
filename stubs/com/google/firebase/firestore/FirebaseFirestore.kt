// Stand-in for Cloud Firestore (not served): a small local store that keeps each added document and answers with its id.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseFirestore private constructor() {
    private val collections = HashMap<String, CollectionReference>()

    fun collection(path: String): CollectionReference = synchronized(collections) {
        collections.getOrPut(path) { CollectionReference(path) }
    }

    companion object {
        private val shared by lazy { FirebaseFirestore() }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared
    }
}

class CollectionReference internal constructor(val path: String) {
    private val documents = LinkedHashMap<String, Any>()

    /** Stores [data] under a new id; the task has already succeeded with the document's reference. */
    fun add(data: Any): Task<DocumentReference> {
        val id = UUID.randomUUID().toString().replace("-", "").take(20)
        synchronized(documents) { documents[id] = data }
        // Already complete; Firestore's task completes after the server acknowledges the write.
        return Tasks.forResult(DocumentReference(this, id))
    }

    /** The document stored under [id], or null. */
    fun get(id: String): Any? = synchronized(documents) { documents[id] }
}

class DocumentReference internal constructor(val parent: CollectionReference, val id: String)

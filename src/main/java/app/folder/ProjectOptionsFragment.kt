/*
 * Shows a bottom sheet whose close control stores a true value under
 * AppPreferences.whatsNewShownKey and then dismisses the sheet. The view binding exists only
 * between onCreateView and onDestroyView.
 */
package app.folder

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.io.body.TaggedHolder
import app.prefs.AppPreferences
import app.storage.saveValue
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ProjectOptionsFragment : BottomSheetDialogFragment() {

    private var _binding: TaggedHolder? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException from the !! assertion.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var dataRepository: AppPreferences

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TaggedHolder.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.close.setOnClickListener {
            // The write runs in a coroutine on the main dispatcher, and dismiss comes after
            // saveValue within that same coroutine.
            CoroutineScope(Dispatchers.Main).launch {
                saveValue(dataRepository.dataStore, AppPreferences.whatsNewShownKey, true)
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the destroyed views be released while the fragment instance
        // may still live on.
        _binding = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Builds the dialog with an explicit style resource id instead of the default theme.
        return BottomSheetDialog(requireContext(), 2132017440)
    }
}

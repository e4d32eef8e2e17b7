/*
 * Holds one intro page: a video resource name, a title and a description.
 */
package app.actions

data class IntroItem(
	val videoResName: String,
	val title: String,
	val description: String
)

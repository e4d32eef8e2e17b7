/*
 * Declares one empty interface per screen, so the activity component can be typed as each screen's
 * injector while no screen yet requires any member from it.
 */
package app.actions

// What the activity component injects into each screen: nothing yet, as their dependencies come
// through their ViewModels. ActivityComponent implements them all.

interface CouponCodeComponent
interface FolderDetailsComponent
interface FullImageComponent
interface HomeComponent
interface IntroComponent
interface MainComponent
interface ManageFilesComponent
interface ManageProjectComponent
interface MeasureComponent
interface MeasureProComponent
interface MeasureVideoComponent
interface OnboardComponent
interface ProjectComponent
interface PromoCodeComponent
interface SplashComponent

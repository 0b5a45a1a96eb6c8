package prilaren.com.pack.manager;

import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.template.TemplateProject;

/**
 * The saved projects, newest first. Their ids are kept in projects.json in the project root; each
 * project's own data is its info.json.
 */
public class ProjectManager {
    private static ProjectManager instance;

    private final List<Project> projects = new ArrayList<>();

    public static synchronized ProjectManager getInstance() {
        if (instance == null) {
            instance = new ProjectManager();
        }
        return instance;
    }

    private ProjectManager() {
        try {
            long[] ids = JsonUtil.readValue(FileUtils.readFile(getListPath()), long[].class);
            for (long id : ids) {
                Project project = loadProject(id);
                if (project != null) {
                    projects.add(project);
                }
            }
        } catch (Exception e) {
            // no saved list yet
        }
    }

    private static String getListPath() {
        return PathManager.getInstance().getProjectRootPath() + "projects.json";
    }

    public List<Project> getProjects() {
        return projects;
    }

    public Project getProject(long id) {
        for (Project project : projects) {
            if (project.id == id) {
                return project;
            }
        }
        return null;
    }

    /**
     * Reads a project from its info.json; null if it is missing or unreadable.
     */
    public Project loadProject(long id) {
        if (!new File(Project.getInfoPath(id)).exists()) {
            return null;
        }
        try {
            return JsonUtil.readValue(FileUtils.readFile(Project.getInfoPath(id)), Project.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Puts the project first in the list and saves its info.json and the list.
     */
    public void addProject(Project project) {
        projects.add(0, project);
        project.saveProjectInfo();
    }

    public void removeProject(Project project) {
        for (int i = projects.size() - 1; i >= 0; i--) {
            if (projects.get(i).id == project.id) {
                projects.remove(i);
            }
        }
        saveProjects();
    }

    public void saveProjects() {
        long[] ids = new long[projects.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = projects.get(i).id;
        }
        try {
            FileUtils.writeFile(JsonUtil.writeValueAsString(ids), getListPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A new project of the picture at path, put first in the list. */
    public Project createProject(String path) {
        Project project = new Project(path);
        addProject(project);
        return project;
    }

    /** A new project laid out as the template, with its files from the template's folder. */
    public Project createFromTemplate(TemplateProject templateProject) {
        Project project = new Project(templateProject.getTemplate(), templateProject.getFileDir());
        addProject(project);
        return project;
    }

    /**
     * The device's pictures grouped by folder (MediaStore), each group newest first; empty when
     * they can't be read.
     */
    public List<prilaren.com.pack.bean.FileKind> getFileKinds() {
        java.util.Map<String, List<prilaren.com.pack.bean.FileItem>> byFolder = new java.util.LinkedHashMap<>();
        String[] columns = {android.provider.MediaStore.Images.Media.DATA, android.provider.MediaStore.Images.Media.DATE_MODIFIED};
        try (android.database.Cursor c = prilaren.com.pack.MyApplication.appContext.getContentResolver().query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                android.provider.MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
            while (c != null && c.moveToNext()) {
                File file = new File(c.getString(0));
                long modified = c.getLong(1);
                String folder = file.getParent();
                if (!byFolder.containsKey(folder)) {
                    byFolder.put(folder, new ArrayList<>());
                }
                byFolder.get(folder).add(new prilaren.com.pack.bean.FileItem(file.getPath(), file.getName(),
                        format.format(new java.util.Date(modified * 1000)), modified));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        List<prilaren.com.pack.bean.FileKind> kinds = new ArrayList<>();
        for (java.util.Map.Entry<String, List<prilaren.com.pack.bean.FileItem>> e : byFolder.entrySet()) {
            kinds.add(new prilaren.com.pack.bean.FileKind(e.getKey(), e.getValue()));
        }
        return kinds;
    }

    /** A new project laid out as the tutorial's template, with its files from the tutorial's folder. */
    public Project createFromInteractive(prilaren.com.pack.interactive.Interactive interactive) {
        Project project = new Project(interactive.getTemplate(), interactive.getFileAssetsDir());
        addProject(project);
        return project;
    }

    /** Saves the project's info and puts it first in the saved list (added when new). */
    public void updateProject(Project project) {
        removeFromList(project.id);
        projects.add(0, project);
        project.saveProjectInfo();
        saveProjects();
    }

    private void removeFromList(long id) {
        for (int i = projects.size() - 1; i >= 0; i--) {
            if (projects.get(i).id == id) {
                projects.remove(i);
            }
        }
    }
}

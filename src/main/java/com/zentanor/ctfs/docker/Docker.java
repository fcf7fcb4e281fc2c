package com.zentanor.ctfs.docker;

import com.zentanor.ctfs.WinMain;
import com.zentanor.ctfs.ui.BarreDeChargement;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Drives the docker and docker-compose command-line tools through child processes. Results are
 * kept in static fields that every instance shares.
 */
public class Docker
{
	/**
	 * Stays null until a Docker instance is built. The methods below unbox it, so an instance must
	 * be created before any of them is called.
	 */
	public static Boolean statusInstalled    = null;  	// Docker est installé ?
	/**
	 * Holds n from the project name ctf_zentanor_<n> of the first running compose container.
	 * stopAndDeleteCtf sets it back to null.
	 */
	public static Integer currentCtfID       = null;
	/**
	 * getCurrentContainers and containersCtfUnused each fill a new list, and stopAndDeleteCtf
	 * replaces it with an empty list after stopping the containers it holds.
	 */
	private static List<String> containersCtfZentanor = new ArrayList<>();

	public Docker()
	{
		// Vérifier si l'application Docker est installée
		statusInstalled = this.checkDockerInstallation();
	}

	/**
	 * Returns true only when the standard output contains "Docker version". Any exception, such as
	 * the binary not being found, gives false.
	 */
	public boolean checkDockerInstallation() 
	{
		try 
		{
			// Exécuter la commande "docker --version"
			Process process = Runtime.getRuntime().exec("docker --version");
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			// Lire la sortie du processus
			StringBuilder output = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) 
			{
				output.append(line);
			}

			// Comparer la sortie avec un pattern
			String dockerVersionOutput = output.toString();
			return dockerVersionOutput.contains("Docker version");
		} catch (Exception e) {
			// En cas d'erreur, retourner false
			return false;
		}
	}

	/*
		Démarre le CTF via docker-compose après avoir arrêté les CTFs précédents
		et libéré le port 80 si l'utilisateur l'accepte
	*/
	public void composeUp(Integer idCtf, String ctfDirName)
	{
		if(!statusInstalled)
		{
			JOptionPane.showMessageDialog(null, WinMain.app.trad("docker.not_installed") , WinMain.app.trad("msg.title.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Ouvrir Docker Desktop
		DockerDesktop dockDesk = new DockerDesktop(); 
		if(!dockDesk.open())
		{
			JOptionPane.showMessageDialog(null, WinMain.app.trad("docker.wait_docker_desktop_start"), WinMain.app.trad("msg.title.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The Docker work runs on its own thread, and show() is called after the thread starts.
		BarreDeChargement loading = new BarreDeChargement(true);
		Thread dockerThread = new Thread(() -> {
			try 
			{
				// Vérifie que les ressources nécessaires au démarrage sont présentes
				File directory = new File(WinMain.app.path() + "/resources/CTFs/" + ctfDirName);
				File file      = new File(WinMain.app.path() + "/resources/CTFs/" + ctfDirName + "/docker-compose.yml");
				
				// Vérifier que le répertoire et le docker-compose existent
				loading.setText(WinMain.app.trad("docker.verif_need_datas"));
				if(!directory.exists() || !directory.isDirectory() || !file.exists())
				{
					loading.finish();
					JOptionPane.showMessageDialog(null, WinMain.app.trad("docker.ctf_could_not_be_started"), WinMain.app.trad("msg.title.error"), JOptionPane.ERROR_MESSAGE);
					return;
				}

				loading.setText(WinMain.app.trad("docker.stop_prev_ctf"));
					// Utilise la fonction stopAndDeleteCtf() pour arrêter
				this.stopAndDeleteCtf(0);
				
				loading.setText(WinMain.app.trad("docker.verify_if_port_is_free"));
				// Only a container that publishes host port 80 is offered for stopping.
				String currentContainer = WinMain.docker.getContainerByPort(80);
				
				if(currentContainer != null)
				{
					String currentName = WinMain.docker.getName(currentContainer);
					loading.setText(WinMain.app.trad("docker.wait_user_choice") + " " + currentName);

					int response = JOptionPane.showConfirmDialog(null, 
									WinMain.app.trad("docker.do_you_want_stop_container") + " " + currentName + " ?",
									WinMain.app.trad("msg.title.question") , JOptionPane.YES_NO_OPTION);

					loading.setText(WinMain.app.trad("docker.port_release"));
					if(response != JOptionPane.YES_OPTION)
					{
						loading.finish();
						JOptionPane.showMessageDialog(null, WinMain.app.trad("docker.ctf_could_not_be_started"), WinMain.app.trad("msg.title.error"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					else
					{
						// Le conteneur DVWA est supprimé en plus d'être arrêté
						if(currentName.equals("ho_zentanor_dvwa"))
						{
							stopContainer(loading, currentContainer);
							deleteContainer(loading, currentContainer);
						}
						else
						{
							stopContainer(loading, currentContainer);
						}
					}
				}

				// The project name ctf_zentanor_<id> is what the CTF lookups below match on. For
				// example, id 3 gives project "ctf_zentanor_3", and compose names its default
				// network "ctf_zentanor_3_default".
				String[] command = {	"docker-compose",
										"-p"                                 ,
										"ctf_zentanor_" + idCtf              ,
										"-f",
										WinMain.app.path() + "/resources/CTFs/" + ctfDirName + "/docker-compose.yml",
										"up",
										"-d"};
				ProcessBuilder processBuilder = new ProcessBuilder(command);
				// Merging stderr into stdout lets the loop show error text and drains the single
				// pipe before waitFor.
				processBuilder.redirectErrorStream(true);

				Process process = processBuilder.start();
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

				// Lire la sortie de la commande
				String line;
				while ((line = reader.readLine()) != null) 
				{
					loading.setText(line);
				}

				int exitCode = process.waitFor();  
				// A non-zero exit shows an error, but the container state is still refreshed
				// afterwards.
				if(exitCode != 0)
				{
					JOptionPane.showMessageDialog(null, WinMain.app.trad("docker.msg_error_ctf_failed"), WinMain.app.trad("msg.title.error"), JOptionPane.ERROR_MESSAGE);
				}

				this.getInfosDockerCtfs();
				loading.finish();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				loading.finish();
				JOptionPane.showMessageDialog(null, WinMain.app.trad("docker.msg_error_ctf_failed"), WinMain.app.trad("msg.title.error"), JOptionPane.ERROR_MESSAGE);
			}
		});
		dockerThread.start();
		loading.show();
	}

	public void getInfosDockerCtfs()
	{
		if(!statusInstalled){return;}
		this.getCurrentContainers();
		this.getCurrentCtf();
	}

	/*
		docker run ...
	*/
	public void run(String image, String command)
	{
		if(!statusInstalled){return;}
		BarreDeChargement loading = new BarreDeChargement(true);
		Thread dockerThread = new Thread(() -> {
			try 
			{
				loading.setText(WinMain.app.trad("docker.loading.msg_verify_container"));

				// Vérifier si le conteneur existe
				Process processExists = Runtime.getRuntime().exec(new String[]{"docker", "ps", "--filter", "label=ho.ctf.zentanor=ho_zentanor_dvwa", "--quiet"});
				BufferedReader readerExists = new BufferedReader(new InputStreamReader(processExists.getInputStream()));
				String containerId = readerExists.readLine();

				// Only the first id line is read.
				if(containerId!= null && !containerId.equals(""))
				{
					stopContainer(loading, containerId);
					deleteContainer(loading,containerId);
				}
				
				Process process = Runtime.getRuntime().exec("docker pull " + image);
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) 
				{
					loading.setText(line);
				}
				reader.close();

				Process process2 = Runtime.getRuntime().exec("docker run " + command);
				BufferedReader reader2 = new BufferedReader(new InputStreamReader(process2.getInputStream()));
				while ((line = reader2.readLine()) != null) 
				{
					loading.setText(line);
				}
				reader2.close();


				loading.finish();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		});
		dockerThread.start();
		loading.show();
	}


	// STOP CTF ==========================================================================================================================================================================

	/*
		Liste tous les containers docker-compose en cours d'exécution
	*/
	private void getCurrentContainers() 
	{
		try 
		{
			containersCtfZentanor = new ArrayList<>();
			ProcessBuilder processBuilder = new ProcessBuilder(
												"docker", 
												"ps", 
												"-q", 
												"--filter", 
												"label=com.docker.compose.project",
												"--filter",
												"status=running");

			Process process = processBuilder.start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) 
			{
				containersCtfZentanor.add(line.trim());
			}
			reader.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}


	/**
	 * Builds the image ho_zentanor_<toolName> only when "docker image ls" prints no id for it. The
	 * build context resources/Tools/<toolName> is relative to the working directory, not to
	 * WinMain.app.path().
	 */
	public void buildTool(String toolName) 
	{
		if(!statusInstalled){return;}
		BarreDeChargement loading = new BarreDeChargement(true);
		Thread dockerThread = new Thread(() -> {
			try 
			{
				loading.setText(WinMain.app.trad("docker.loading.msg_verify_tool") + " : ho_zentanor_" + toolName);
				ProcessBuilder existsProcessBuilder = new ProcessBuilder(
						"docker",
						"image",
						"ls",
						"ho_zentanor_" + toolName ,
						"--quiet");

				// Contruction de l'image si nécessaire
				Process existsProcess = existsProcessBuilder.start();
				BufferedReader existsReader = new BufferedReader(new InputStreamReader(existsProcess.getInputStream()));
				String containerId = existsReader.readLine();
				existsReader.close();
						
				if(containerId == null || containerId.equals("") )
				{
					ProcessBuilder processBuilder = new ProcessBuilder(
														"docker", 
														"build", 
														"-t",
														"ho_zentanor_" + toolName,
														"resources/Tools/" + toolName);
			
					Process process = processBuilder.start();
					BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String line;
					// The build output is drained but not shown; every line sets the same text.
					while ((line = reader.readLine()) != null) 
					{
						loading.setText("démarrage du container");
					}

					reader.close();
				}	

				loading.finish();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		});
		dockerThread.start();
		loading.show();
	}
	
	
					
	/*
		recherche dans les containeurs si l'un de ceux-ci appartient à un CTF
	*/			
	private void getCurrentCtf() 
	{
		try 
		{
			if(!containersCtfZentanor.isEmpty()) 
			{
				String containerId = containersCtfZentanor.get(0);
	
				// Inspecter le container pour obtenir le label du project name
				ProcessBuilder inspectProcessBuilder = new ProcessBuilder(
					"docker",
					"inspect",
					"--format={{json .Config.Labels}}",
					containerId);
				Process inspectProcess = inspectProcessBuilder.start();
				BufferedReader inspectReader = new BufferedReader(new InputStreamReader(inspectProcess.getInputStream()));
				String labelsJson = inspectReader.readLine();
				inspectReader.close();
	
				// Extraire le numéro du nom du projet (si c'est un CTF de l'application)
				if (labelsJson.contains("\"com.docker.compose.project\":\"ctf_zentanor_")) 
				{
					// For example, "ctf_zentanor_12" gives 12. find() takes the first occurrence
					// in the labels.
					Pattern pattern = Pattern.compile("ctf_zentanor_(\\d+)");
					Matcher matcher = pattern.matcher(labelsJson);
					if (matcher.find()) 
					{
						currentCtfID = Integer.parseInt(matcher.group(1));
					}
				}
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stops and removes every container found by containersCtfUnused, whatever idCtf is. When none
	 * is found, no loading bar is shown.
	 */
	public void stopAndDeleteCtf(Integer idCtf)
	{
		if(!statusInstalled)
		{
			JOptionPane.showMessageDialog(null, WinMain.app.trad("docker.not_installed") , WinMain.app.trad("msg.title.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.containersCtfUnused();
		if(!containersCtfZentanor.isEmpty())
		{
			BarreDeChargement loading = new BarreDeChargement(true);
			Thread dockerThread = new Thread(() -> {
				loading.setText(WinMain.app.trad("docker.loading.msg_delete_containers_ctfs"));

				for (String containerId : containersCtfZentanor) 
				{
					stopContainer(loading,containerId);
					deleteContainer(loading,containerId);
					// Network removal runs once per container. It targets every ctf_zentanor_
					// network, not just the network of this container.
					deleteNetworks(loading);
				}

				// The list is replaced only after the loop, so the loop never iterates a list that
				// is being modified.
				containersCtfZentanor = new ArrayList<>();
				currentCtfID = null;
				loading.finish();
			});
			dockerThread.start();
			loading.show();
		}
	}

	/*
		Obtient le nom d'un containeur à partir de son id
	*/
	public String getName(String containerId) 
	{
		try 
		{
			// docker reports the name with a leading slash: "/ho_zentanor_dvwa" becomes
			// "ho_zentanor_dvwa". Returns null when nothing is printed or on an IOException.
			Process process = Runtime.getRuntime().exec("docker inspect -f {{.Name}} " + containerId);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = reader.readLine();
			reader.close();
			if (line != null) 
			{
				return line.replaceFirst("/", "");
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		return null;
	}


	private void searchPublishPort(BarreDeChargement loading, Integer port) 
	{
		try 
		{
			// Vérifier si le conteneur existe
			Process processExists = Runtime.getRuntime().exec(new String[]{"docker", "ps", "--filter", "label=ho.ctf.zentanor=ho_zentanor_dvwa", "--quiet"});
			BufferedReader readerExists = new BufferedReader(new InputStreamReader(processExists.getInputStream()));
			String line = readerExists.readLine();

			while ((line = readerExists.readLine()) != null) 
			{
				loading.setText(WinMain.app.trad("docker.loading.msg_extinction_docker") + " : " +  line);
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	private void searchLabelAppZentanor(BarreDeChargement loading, Integer port) 
	{
		try 
		{
			// Vérifier si le conteneur existe
			Process processExists = Runtime.getRuntime().exec(new String[]{"docker", "ps", "--filter", "label=ho.ctf.zentanor=ho_zentanor_dvwa", "--quiet"});
			BufferedReader readerExists = new BufferedReader(new InputStreamReader(processExists.getInputStream()));
			String line = readerExists.readLine();

			while ((line = readerExists.readLine()) != null) 
			{
				loading.setText(WinMain.app.trad("docker.loading.msg_extinction_docker") + " : " +  line);
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Always returns true. Each output line of "docker stop" is shown on the loading bar.
	 */
	public static boolean stopContainer(BarreDeChargement loading, String containerId) 
	{
		try 
		{
			Process process = Runtime.getRuntime().exec("docker stop " + containerId);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) 
			{
				loading.setText(WinMain.app.trad("docker.loading.msg_extinction_docker") + " : " +  line);
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Always returns true, whether or not "docker rm" succeeds.
	 */
	public static boolean deleteContainer(BarreDeChargement loading, String containerId) 
	{
		try 
		{
			Process process = Runtime.getRuntime().exec("docker rm " + containerId);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) 
			{
				loading.setText(WinMain.app.trad("docker.loading.msg_delete_container") + " : " +  line);
			}
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}


		return true;
	}

	public static boolean deleteNetworks(BarreDeChargement loading) 
	{
		try 
		{
			Process process = Runtime.getRuntime().exec("docker network ls");
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) 
			{
				// Columns are NETWORK ID, NAME, DRIVER, SCOPE, so parts[1] is the name. The
				// header's second token is "ID", which never matches.
				String[] parts = line.trim().split("\\s+");
				if (parts.length >= 2 && parts[1].startsWith("ctf_zentanor_")) 
				{
					// The removal process is started but not waited for.
					Runtime.getRuntime().exec("docker network rm " + parts[0]);
				}
			}
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Looks at images that carry a compose project label and removes those whose project starts
	 * with ctf_zentanor_. Each "docker rmi" is started without waiting.
	 */
	public void imageDeleteCtf() 
	{
		if(!statusInstalled)
		{
			JOptionPane.showMessageDialog(null, WinMain.app.trad("docker.not_installed") , WinMain.app.trad("msg.title.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		BarreDeChargement loading = new BarreDeChargement(true);
		Thread dockerThread = new Thread(() -> {
			loading.setText(WinMain.app.trad("docker.loading.msg_delete_images"));

			try
			{
				Process process = Runtime.getRuntime().exec(new String[]{"docker", "images", "--filter", "label=com.docker.compose.project", "--quiet"});
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) 
				{
					if (imageCtfUnused(line))
					{
						Runtime.getRuntime().exec("docker rmi " + line);
						loading.setText(WinMain.app.trad("docker.loading.msg_delete_this_image") + " :" + line);
					}
				}
				reader.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}

			loading.finish();
		});
		dockerThread.start();
		loading.show();
	}
			


	/*
		Recherche des conteneurs liés à des CTFs
	*/
	private void containersCtfUnused() 
	{
		try
		{
			containersCtfZentanor = new ArrayList<>();
			Process process = Runtime.getRuntime().exec(new String[]{"docker", "ps", "-a", "--filter", "label=com.docker.compose.project", "--quiet"});
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) 
			{
				String containerId = line;
				Process processContainer = Runtime.getRuntime().exec("docker container inspect " + containerId);
				BufferedReader readerContainer = new BufferedReader(new InputStreamReader(processContainer.getInputStream()));
				String lineContainerInspect;
				while ((lineContainerInspect = readerContainer.readLine()) != null) 
				{
					// An id is added once for each matching line, so the same id can appear more
					// than once.
					if (lineContainerInspect.contains("\"com.docker.compose.project\": \"ctf_zentanor_"))
					{
						containersCtfZentanor.add(containerId);
					}
				}
				readerContainer.close();
			}
			reader.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}


	/*
		Verifie si une image est associée à un CTF

			Arguments :
				imageId
	
			Return : 
				bool(true/false)
	*/
	private boolean imageCtfUnused(String imageId) 
	{
		boolean imageCtfUnused = false;
		try
		{
			Process process = Runtime.getRuntime().exec("docker image inspect " + imageId);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) 
			{
				if (line.contains("\"com.docker.compose.project\": \"ctf_zentanor_"))
				{
					imageCtfUnused = true;
					break;
				}
			}
			reader.close();

			return imageCtfUnused;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return imageCtfUnused;
	}
	
	public String getContainerByPort(Integer port) 
	{
		String containerId = null;
		try 
		{
			Process process = Runtime.getRuntime().exec("docker ps");
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) 
			{
				if (line.contains(":" + port + "->")) 
				{
					String[] parts = line.split("\\s+");
					// The container id is the first column of the row.
					containerId = parts[0];
					break;
				}
			}
			reader.close();
			process.waitFor();
		} 
		catch (IOException | InterruptedException e) 
		{
			e.printStackTrace();
		}

    	return containerId;
	}

	/**
	 * Example: a line with "com.docker.compose.project": "ctf_zentanor_2", gives ctf_zentanor_2.
	 * The value ends at the first comma, or at '}' if there is none, and all quotes are removed.
	 * Returns null when the key or both terminators are missing.
	 */
	private String getDockerImageProjectLabel(String line) 
	{
		int startIndex = line.indexOf("\"com.docker.compose.project\":");
		if (startIndex != -1) 
		{
			startIndex += "\"com.docker.compose.project\":".length();
			int endIndex = line.indexOf(",", startIndex);
			if (endIndex == -1) 
			{
				endIndex = line.indexOf("}", startIndex);
			}
			if (endIndex != -1) 
			{
				String projectLabel = line.substring(startIndex, endIndex).trim();
				return projectLabel.replaceAll("\"", "");
			}
		}
		return null;
	}
}
